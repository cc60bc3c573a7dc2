/*
 * Shows a cafe article list with a header that holds a horizontal popular-articles strip and a
 * menu selector radio group, all inside a swipe-to-refresh layout. onViewCreated reads the menu id
 * argument, builds the header and the adapters, then calls loadArticles. loadArticles first
 * requests cafe info; on success it updates the menu badges, derives menuId from the checked
 * radio, loads the popular strip if the response allows it, and loads the article list for menuId.
 * onArticlesLoaded then shows the list or an error and may scroll. shouldScrollToTop and
 * savedScrollOffset are set by onMenuChecked and consumed and reset by onArticlesLoaded, while the
 * selector view moves between the header and a sticky spot as the list scrolls.
 */
package com.naver.plug.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.ui.articles.ArticleMenuNavigator;
import com.naver.plug.cafe.ui.articles.ArticleWriteButtons;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.articles.PopularArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.widget.HorizontalListView;
import com.naver.plug.cafe.ui.widget.MenuRadioButton;
import com.naver.plug.cafe.ui.widget.ScrollListenerLayout;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.cafe.util.JackpotLogger;
import com.naver.plug.cafe.util.MenuClickListener;
import com.naver.plug.cafe.util.statistics.ArticleStatistics;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.base.PlugListFragmentView;
import com.squareup.otto.Subscribe;

public class ArticlesMainFragmentView extends PlugListFragmentView {

    PopularArticlesAdapter popularAdapter;
    HorizontalListView popularList;
    ScrollListenerLayout scrollListenerLayout;
    /**
     * Set only by onMenuChecked, when the header was on screen and auto scroll is enabled;
     * onArticlesLoaded reads it once and clears it, so a later load does not scroll.
     */
    boolean shouldScrollToTop = false;
    SwipeRefreshLayout refreshLayout;
    /**
     * Zero is the value selectMenu assigns for the all-articles radio and the one addMenuSelector
     * checks that radio for; other values come from the menu ids in ArticleMenuResponse.
     */
    int menuId = 0; //default 전체

    ViewGroup headerContainer;
    /**
     * Lives either inside headerContainer or as the sticky view of scrollListenerLayout; each move
     * checks getParent() == null first, so it is never added to both.
     */
    View menuSelectorView;
    private RadioGroup menuRadioGroup;
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;


    /**
     * Zero means no offset was captured, and onArticlesLoaded then smooth scrolls instead of
     * restoring a position.
     */
    int savedScrollOffset = 0; // header offset restored after the list reloads

    ArticlesAdapter articlesAdapter;

    /**
     * The menu id is stored under the same key onViewCreated reads back; if the key is absent,
     * that read yields 0.
     */
    public static ArticlesMainFragmentView newInstance(Context context, int menuId) {
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARG_MENU_ID", menuId);

        ArticlesMainFragmentView fragmentView = new ArticlesMainFragmentView(context);
        fragmentView.setArguments(args);
        return fragmentView;
    }

    public ArticlesMainFragmentView(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop on the same adapter instance; articlesAdapter is
        // created in onViewCreated, so this expects onViewCreated to have run before onStart.
        ArticleStatistics.register(articlesAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // logSceneEnter checks menuRadioGroup for null, so this is harmless if the menu selector
        // has not been built yet.
        logSceneEnter();
    }

    @Override
    public void onStop() {
        super.onStop();
        ArticleStatistics.unregister(articlesAdapter);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_articles_main, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.getInstance().log(getClass().getSimpleName() + ": onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();

        // Without arguments menuId keeps its field default of 0, the all-articles menu.
        if (arguments != null) {
            this.menuId = arguments.getInt("com.naver.glink.ARG_MENU_ID", 0);
        }

        // The list is passed only for layout params; attachToRoot is false because addHeaderView
        // attaches the header, which takes adapter position 0.
        headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_articles_main_header, getListView(),false);
        setupPopularList(headerContainer);
        getListView().addHeaderView(headerContainer);

        scrollListenerLayout = (ScrollListenerLayout) view.findViewById(R.id.article_list_scroll_view);
        // Starts enabled, so the first onScroll near the top runs the first branch below and puts
        // the selector inline in the header.
        scrollListenerLayout.setEnable(true);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(GlinkConfig.getTheme().primaryColor);
        refreshLayout.setOnRefreshListener(ArticlesRefreshListener.create(this));

        // setup list
        articlesAdapter = new ArticlesAdapter(getContext());
        articlesAdapter.setOnLoadListener(ArticlesLoadListener.create(this));
        articlesAdapter.setListView(getListView());
        articlesAdapter.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // don't need to do anything
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header, so firstVisibleItem <= 1 means the header or the first
                // row is visible. The enabled flag records the current placement, so each branch
                // runs only on a transition: scrolling from first item 1 to 2 moves the selector
                // to the sticky spot once, and scrolling back moves it home.
                if (firstVisibleItem <= 1 && scrollListenerLayout.isEnable()) {
                    scrollListenerLayout.removeStickyView(menuSelectorView);
                    if (menuSelectorView != null && menuSelectorView.getParent() == null) {
                        headerContainer.addView(menuSelectorView);
                    }
                    scrollListenerLayout.setEnable(false);
                    scrollListenerLayout.resetState();

                } else if (firstVisibleItem > 1 && !scrollListenerLayout.isEnable()) {
                    // Detach from the header first, since a view that still has a parent cannot be
                    // added to another container.
                    headerContainer.removeView(menuSelectorView);
                    if(menuSelectorView != null && menuSelectorView.getParent() == null) {
                        scrollListenerLayout.addStickyView(menuSelectorView);
                    }
                    scrollListenerLayout.setEnable(true);
                }
            }
        });

        // The write button gets the menuId read from the arguments; later menu changes do not
        // rebind it here.
        ArticleWriteButtons.bind(view.findViewById(R.id.article_write), menuId, ArticlesWriteClickListener.create(this));

        // Adds the selector into the header after the popular strip, so it starts inline, matching
        // the enabled state set earlier.
        addMenuSelector(headerContainer);

        loadArticles();
    }

    /**
     * A response with an embedded error clears the list and shows the message inside it, a request
     * error hides the list and shows the view-level error, and success shows the list. With a
     * scroll pending, a saved offset such as -30 gives setSelectionFromTop(0, -30) and puts the
     * header back where it was; otherwise the list smooth scrolls to row 1, 48dp from the top,
     * over 70 ms.
     */
    final void onArticlesLoaded(int index, Responses.ArticleListResponse response, PlugError error) {
        TabNavigator.hideProgress();
        if (response != null && response.getError() != null) {
            articlesAdapter.clear();
            articlesAdapter.showErrorMessage(response.getError().errorMessage);
        } else if (error != null) {
            getListView().setVisibility(View.GONE);
            showError(error);
        } else {
            hideError();
            getListView().setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
        if (shouldScrollToTop) {
            if (savedScrollOffset != 0) {
                getListView().setSelectionFromTop(0, savedScrollOffset);
            } else {
                getListView().smoothScrollToPositionFromTop(1, DisplayUtils.dpToPx(48.0F), 70);
            }
        }
        shouldScrollToTop = false;
        savedScrollOffset = 0;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Headers and other non-article rows are ignored, so only ArticleItem rows open an
        // article.
        if (l.getItemAtPosition(position) instanceof ArticlesAdapter.ArticleItem) {
            TabNavigator.openArticle(((ArticlesAdapter.ArticleItem) l.getItemAtPosition(position)).article.articleId);
        }
    }

    @Override
    public void loadArticles() {
        // Cafe info comes first because the menu ids and the popular flag used by the article load
        // are taken from its response, which is cast to ArticleMenuResponse.
        CafeInfoRequests.requestCafeInfo(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response result) {
                // The callback may arrive after the view has left the window; nothing is touched
                // in that case.
                if (isAttachedToWindow()) {
                    if (menuSelectorView != null) {
                        // This runs before the load below, so menuId has been re-derived from the
                        // checked radio and the fresh menu ids.
                        updateMenuState((Responses.ArticleMenuResponse) result);
                    }
                    TabNavigator.showProgress();
                    getListView().clearChoices();
                    if (((Responses.ArticleMenuResponse) result).popularArticle) {
                        // The strip is shown at once; onPopularArticlesLoaded hides it again if
                        // the load returns no articles.
                        popularAdapter.load();
                        popularList.setVisibility(View.VISIBLE);
                    } else {
                        popularList.setVisibility(View.GONE);
                    }
                    AppLogger.getInstance().log(getClass().getSimpleName() + "- menuId : " + menuId);
                    articlesAdapter.load(menuId, false);
                }
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                // The refresh spinner is stopped here; the tab progress is hidden in onFinally,
                // since error is non-null.
                showError(error);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinally(Response entity, PlugError error) {
                // On success the progress stays visible until onArticlesLoaded hides it after the
                // article list arrives.
                if (error != null) {
                    TabNavigator.hideProgress();
                }
            }
        });
    }

    private void setupPopularList(View view) {
        popularList = (HorizontalListView) view.findViewById(R.id.popular_list);
        popularList.requestLayout();
        popularList.setDividerWidth(DisplayUtils.dpToPx(2.0F));
        popularList.setOnItemClickListener(ArticlesPopularItemClickListener.create(this));

        popularAdapter = new PopularArticlesAdapter(getContext());
        popularList.setAdapter(popularAdapter);
        popularAdapter.setOnLoadListener(ArticlesPopularLoadListener.create(this));

        // the pull-to-refresh gesture is disabled while the popular list scrolls
        popularList.setOnScrollStateChangedListener(ArticlesPopularScrollListener.create(this));
        // onPopularTouch asks the parents not to intercept, so horizontal drags stay with the
        // strip instead of the list or refresh layout.
        popularList.setOnCustomTouchEvent(ArticlesTouchInterceptListener.create(this));
        GlinkConfig.getTheme().styleListView(popularList);
    }

    final void onPopularItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Rows that are not PopularItem do nothing; a PopularItem without an article opens the
        // popular articles screen instead of a single article.
        if (popularList.getItemAtPosition(position) instanceof PopularArticlesAdapter.PopularItem) {
            PopularArticlesAdapter.PopularItem item = (PopularArticlesAdapter.PopularItem) popularList.getItemAtPosition(position);
            if (item.article != null) {
                TabNavigator.openArticle(item.article.articleId);
            } else {
                TabNavigator.showPopularArticles(false);
            }
        }
    }

    final void onPopularArticlesLoaded(Responses.ArticleListResponse response, PlugError error) {
        // A request error is not checked separately; a null response or an empty article list
        // hides the strip.
        if (response != null && !response.articles.isEmpty()) {
            popularList.setVisibility(View.VISIBLE);
        } else {
            popularList.setVisibility(View.GONE);
        }
    }

    final void onPopularScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState state) {
        // Refresh is disabled for every non-idle state and enabled again only when the strip
        // stops.
        if (state == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    final void onPopularTouch() {
        popularList.requestDisallowInterceptTouchEvent(true);
    }

    @SuppressLint("InflateParams")
    private void addMenuSelector(ViewGroup topContainer) {
        // Inflated without a parent because the view is moved between the header and the sticky
        // container.
        menuSelectorView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_menu_selector, null, false);

        menuRadioGroup = (RadioGroup) menuSelectorView.findViewById(R.id.articles_menu_radio_group);
        RadioButton radioAll = (RadioButton) menuSelectorView.findViewById(R.id.articles_menu_all_article);
        MenuRadioButton radioNotice = (MenuRadioButton) menuSelectorView.findViewById(R.id.articles_menu_notice);
        MenuRadioButton radioEvent = (MenuRadioButton) menuSelectorView.findViewById(R.id.articles_menu_event);
        MenuRadioButton radioTip = (MenuRadioButton) menuSelectorView.findViewById(R.id.articles_menu_tip);

        GlinkConfig.getTheme().styleRadioButton(radioAll, false);
        GlinkConfig.getTheme().styleRadioButton(radioNotice, false);
        GlinkConfig.getTheme().styleRadioButton(radioEvent, false);
        GlinkConfig.getTheme().styleRadioButton(radioTip, false);

        menuSelectorView.findViewById(R.id.menu_list_button).setOnClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(View v) {
                ArticleMenuNavigator.open(getContext(), menuId, ArticlesMenuSelectListener.getInstance());
            }
        });

        // With any menuId other than 0, NO_ID leaves no radio checked; selectMenu ignores NO_ID,
        // so the menuId from the arguments survives until the user picks a radio.
        menuRadioGroup.check(menuId == 0 ? R.id.articles_menu_all_article : View.NO_ID);
        topContainer.addView(menuSelectorView);
    }

    private void updateMenuState(Responses.ArticleMenuResponse result) {
        if (result == null || menuSelectorView == null) {
            return;
        }

        RadioGroup radioGroup = (RadioGroup) menuSelectorView.findViewById(R.id.articles_menu_radio_group);
        MenuRadioButton radioNotice = (MenuRadioButton) menuSelectorView.findViewById(R.id.articles_menu_notice);
        MenuRadioButton radioEvent = (MenuRadioButton) menuSelectorView.findViewById(R.id.articles_menu_event);
        MenuRadioButton radioTip = (MenuRadioButton) menuSelectorView.findViewById(R.id.articles_menu_tip);

        radioNotice.setNewVisible(result.hasNewNoticeArticle);
        radioEvent.setNewVisible(result.hasNewEventArticle);

        // A tipMenuId of -1 hides the tip radio; any other value shows it.
        if (result.tipMenuId == -1) {
            radioTip.setVisibility(View.GONE);
        } else {
            radioTip.setVisibility(View.VISIBLE);
        }

        // Re-derives menuId from the checked radio, because the notice, event and tip ids come
        // from this response.
        selectMenu(radioGroup.getCheckedRadioButtonId(), result);

        // The listener is replaced on every successful cafe info load, so onMenuChecked always
        // sees the latest menu ids.
        checkedChangeListener = ArticlesMenuCheckListener.create(this, result);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * If the list has articles and the header is the first visible child, the list is kept and a
     * scroll is scheduled when auto scroll is enabled, capturing the header's top offset.
     * Otherwise the list is cleared and the selector moved back into the header before the reload,
     * so the view starts at the top.
     */
    final void onMenuChecked(Responses.ArticleMenuResponse result, RadioGroup group, int checkedId) {
        shouldScrollToTop = false;
        savedScrollOffset = 0;
        if (articlesAdapter.getCount() > 0 && getListView().getChildAt(0) == headerContainer) {
            shouldScrollToTop = GlinkConfig.isAutoScrollEnabled();
            if (headerContainer.getTop() != 0) {
                savedScrollOffset = headerContainer.getTop();
            }
        } else {
            articlesAdapter.clear();
            scrollListenerLayout.removeStickyView(menuSelectorView);
            if (menuSelectorView.getParent() == null) {
                headerContainer.addView(menuSelectorView);
            }
        }
        // menuId must be updated before the load below, which requests articles for it.
        selectMenu(checkedId, result);
        TabNavigator.showProgress();
        articlesAdapter.load(menuId, false);
        logSceneEnter();
    }

    /**
     * An id matching none of the four radios, such as NO_ID, leaves menuId unchanged.
     */
    private void selectMenu(int checkedId, Responses.ArticleMenuResponse result) {
        if (checkedId == R.id.articles_menu_all_article) {
            menuId = 0;
        } else if (checkedId == R.id.articles_menu_notice) {
            menuId = result.noticeMenuId;
        } else if (checkedId == R.id.articles_menu_event) {
            menuId = result.eventMenuId;
        } else if(checkedId == R.id.articles_menu_tip) {
            menuId = result.tipMenuId;
        }
    }

    /**
     * No event is logged when no radio is checked.
     */
    final void logWriteClick() {
        if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
            JackpotLogger.log(JackpotEvent.CLICK.ARTICLE_LIST_NOTICE_POST);
        } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
            JackpotLogger.log(JackpotEvent.CLICK.ARTICLE_LIST_EVENT_POST);
        } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
            JackpotLogger.log(JackpotEvent.CLICK.ARTICLE_LIST_TIP_POST);
        } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
            JackpotLogger.log(JackpotEvent.CLICK.ARTICLE_LIST_ALL_POST);
        }
    }

    final void logSceneEnter() {
        if (menuRadioGroup != null) {
            if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
                JackpotLogger.log(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_NOTICE);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
                JackpotLogger.log(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_EVENT);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
                JackpotLogger.log(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_TIP);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
                JackpotLogger.log(JackpotEvent.SCENE_ENTER.ARTICLE_LIST_ALL);
            }
        }
    }

    /**
     * Otto delivers each posted ArticleEvent here; before the radio group exists the OTHERS event
     * is logged, and with no radio checked nothing is logged.
     */
    @Subscribe
    public void logOccurEvent(ArticlesAdapter.ArticleEvent event) {
        if (menuRadioGroup != null) {
            if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
                JackpotLogger.log(JackpotEvent.OCCUR.ARTICLE_LIST_NOTICE);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
                JackpotLogger.log(JackpotEvent.OCCUR.ARTICLE_LIST_EVENT);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
                JackpotLogger.log(JackpotEvent.OCCUR.ARTICLE_LIST_TIP);
            } else if (menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
                JackpotLogger.log(JackpotEvent.OCCUR.ARTICLE_LIST_ALL);
            }
        } else {
            JackpotLogger.log(JackpotEvent.OCCUR.ARTICLE_LIST_OTHERS);
        }
    }
}
