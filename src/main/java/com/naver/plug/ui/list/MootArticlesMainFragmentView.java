/*
 * Shows a community's board posts in a list whose header holds a horizontal popular-articles strip
 * and a radio-button menu selector. onViewCreated builds the header, adapter and listeners, then
 * calls loadArticles. loadArticles first requests community info, which shows or hides the notice,
 * event and tip buttons and resolves menuId from the checked button; it then has MootPostsAdapter
 * load posts for that menuId. The selector view moves between the list header and a sticky area of
 * ScrollListenerLayout as the list scrolls. menuId, restoreScrollPending and savedScrollTop are
 * written by the radio listener and read, then reset, by the adapter's load callback.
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
import com.naver.plug.cafe.util.statistics.ArticleStatistics;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.boards.MootPostsAdapter;
import com.naver.plug.moot.ui.boards.MootWriteUtils;
import com.naver.plug.ui.base.PlugListFragmentView;
import com.squareup.otto.Subscribe;

public class MootArticlesMainFragmentView extends PlugListFragmentView {

    /**
     * Posts adapter for the current menuId; it is created in onViewCreated and registered with
     * ArticleStatistics between onStart and onStop.
     */
    MootPostsAdapter adapter;
    HorizontalListView popularList;
    SwipeRefreshLayout refreshLayout;
    ViewGroup headerContainer;
    View writeButton;
    /**
     * Menu selector row. It is moved between headerContainer and the sticky area of scrollLayout,
     * and each move adds it only when getParent() is null.
     */
    View menuView;
    ScrollListenerLayout scrollLayout;
    /**
     * Set by the menu radio listener before a reload, and consumed and then cleared by the
     * adapter's onLoaded callback.
     */
    boolean restoreScrollPending = false;
    /**
     * Board number whose posts are loaded; selectBoard sets it to 0 for the all-articles button.
     */
    int menuId = 0;
    int savedScrollTop = 0;
    private RadioGroup menuRadioGroup;
    /**
     * Built once in updateMenuVisibility and reattached to the radio group on every later
     * community-info response.
     */
    private RadioGroup.OnCheckedChangeListener menuCheckListener;
    /**
     * Latest community info; the radio listener reads it to map a newly checked button to a board
     * number.
     */
    private MootResponses.MootCommunityInfo communityInfo;

    public MootArticlesMainFragmentView(Context context) {
        super(context);
    }

    /**
     * Stores menuId in the arguments under the same key that onViewCreated reads back.
     */
    public static MootArticlesMainFragmentView newInstance(Context context, int menuId) {
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARG_MENU_ID", menuId);

        MootArticlesMainFragmentView instance = new MootArticlesMainFragmentView(context);
        instance.setArguments(args);

        return instance;
    }


    @Override
    public void onStart() {
        super.onStart();
        ArticleStatistics.register(adapter);
        // logSceneEnter also runs from onResume; it logs nothing until addMenuSelector has set
        // menuRadioGroup.
        logSceneEnter();
    }

    @Override
    public void onResume() {
        super.onResume();

        logSceneEnter();
    }

    @Override
    public void onStop() {
        super.onStop();

        ArticleStatistics.unregister(adapter);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater) {
        // The null parent is why InflateParams is suppressed; the host attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_articles_main, null, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        AppLogger.getInstance().log(this.getClass().getSimpleName() + ": onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        // Arguments are read after super.onViewCreated; with no arguments or no key, menuId stays
        // 0.
        Bundle args = getArguments();
        if (args != null) {
            menuId = args.getInt("com.naver.glink.ARG_MENU_ID", 0);
        }

        this.writeButton = view.findViewById(R.id.article_write);

        // Inflated against the list view without attaching, so the header gets list-style layout
        // params before addHeaderView.
        this.headerContainer = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.item_articles_main_header, getListView(), false);

        // The popular strip is set up before the header is added, and before addMenuSelector, so
        // it sits above the selector in headerContainer.
        setupPopularList(headerContainer);

        getListView().addHeaderView(headerContainer);
        this.scrollLayout = (ScrollListenerLayout) view.findViewById(R.id.article_list_scroll_view);
        scrollLayout.setEnable(true);

        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.refreshLayout.setColorSchemeColors(GlinkConfig.getTheme().primaryColor);
        // Pull to refresh repeats the full two-step load: community info first, then posts.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArticles();
            }
        });


        adapter = new MootPostsAdapter(getContext());
        adapter.setOnLoadListener(new MootPostsAdapter.OnLoadListener() {
            @Override
            public void onLoaded(MootResponses.MootBoardPostsResponse posts, PlugError error) {

                // Runs for success and error alike, so the progress indicator, the loading state
                // and the refresh spinner are always cleared.
                TabNavigator.hideProgress();

                finishLoading();
                getListView().setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);

                // Scroll position is restored only when the radio listener kept the old list. A
                // saved header top of -120 px puts the header back at -120 px. With 0 saved, the
                // list smooth-scrolls over 70 ms so position 1 (the first row after the header)
                // lands 48 dp below the top.
                if (restoreScrollPending) {
                    if (savedScrollTop != 0) {
                        getListView().setSelectionFromTop(0, savedScrollTop);
                    } else {
                        getListView().smoothScrollToPositionFromTop(1, DisplayUtils.dpToPx(48.0F), 70);
                    }
                }

                // Cleared on every load, so a later pull-to-refresh does not repeat the restore.
                restoreScrollPending = false;
                savedScrollTop = 0;
            }
        });
        adapter.setListView(getListView());
        // Moves the menu selector between the list header and the sticky area while scrolling.
        adapter.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling settles with the list at its very top, the selector goes back
                // into the header and sticky handling is switched off.
                if (isListAtTop()) {
                    scrollLayout.removeStickyView(menuView);
                    if (menuView != null && menuView.getParent() == null) {
                        headerContainer.addView(menuView);
                    }
                    scrollLayout.setEnable(false);
                    scrollLayout.resetState();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {


                // When position 2 or later is first visible, the header and the first post have
                // scrolled away, so the selector moves to the sticky area. The isEnable check
                // makes this happen once until the list returns to the top.
                if (firstVisibleItem > 1 && !scrollLayout.isEnable()) {

                    headerContainer.removeView(menuView);
                    if (menuView != null && menuView.getParent() == null) {
                        scrollLayout.addStickyView(menuView);
                    }
                    scrollLayout.setEnable(true);
                }
            }
        });
        // Bound with the argument menuId here, and rebound after each change of menuId in
        // updateMenuVisibility and the radio listener.
        ArticleWriteButtons.bind(writeButton, menuId, new ArticleWriteButtons.OnWriteClickListener() {
            @Override
            public void onWriteClick() {
                MootArticlesMainFragmentView.this.logWriteClick();
            }
        });

        addMenuSelector(headerContainer);

        // Called last, because its callbacks use adapter, refreshLayout and menuView, which are
        // all set above.
        loadArticles();
    }

    /**
     * True when the list has no children, or when position 0 is first and its top is flush at 0.
     * For example, a header top of -1 px gives false.
     */
    private boolean isListAtTop() {
        return getListView().getChildCount() == 0
                || (getListView().getFirstVisiblePosition() == 0 && getListView().getChildAt(0).getTop() == 0);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        // Only post rows open an article; clicks on the header or other item types are ignored.
        // The post number is narrowed to int by the cast.
        if (listView.getItemAtPosition(position) instanceof MootPostsAdapter.Item) {
            TabNavigator.openArticle((int) ((MootPostsAdapter.Item) listView.getItemAtPosition(position)).post.getPostNo());
        }
    }

    @Override
    public void loadArticles() {

        CafeInfoRequests.requestCafeInfo(getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {

                TabNavigator.hideProgress();
                // Progress is hidden first in every case, but if the view has left the window, the
                // menu and the list are left untouched.
                if (!isAttachedToWindow()) {
                    return;
                }
                if (menuView != null) {
                    // The response is cast to the community-info type. It runs only once menuView
                    // exists, which addMenuSelector guarantees before the first loadArticles.
                    updateMenuVisibility((MootResponses.MootCommunityInfo) response);
                }

                getListView().clearChoices();
                // menuId may have just been replaced by selectBoard inside updateMenuVisibility.
                adapter.load(menuId);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {

                TabNavigator.hideProgress();
                // The posts load is never started here, so the adapter callback will not stop the
                // spinner; this branch must stop it.
                refreshLayout.setRefreshing(false);

                showError(error);


            }
        });
    }

    /**
     * The strip starts hidden and is shown only after its adapter reports a non-empty article
     * list.
     */
    private void setupPopularList(View headerContainer) {
        // popular list
        popularList = (HorizontalListView) headerContainer.findViewById(R.id.popular_list);
        popularList.setVisibility(View.GONE);
        popularList.requestLayout();
        popularList.setDividerWidth(DisplayUtils.dpToPx(2.0F));
        popularList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popularList.getItemAtPosition(position) instanceof PopularArticlesAdapter.PopularItem) {
                    PopularArticlesAdapter.PopularItem item = (PopularArticlesAdapter.PopularItem) popularList.getItemAtPosition(position);
                    // An item without an article calls showPopularArticles(false) instead of
                    // opening a single article.
                    if (item.article != null) {
                        TabNavigator.openArticle(item.article.articleId);
                    } else {
                        TabNavigator.showPopularArticles(false);
                    }
                }
            }
        });

        PopularArticlesAdapter popularAdapter = new PopularArticlesAdapter(getContext());

        popularList.setAdapter(popularAdapter);

        popularAdapter.setOnLoadListener(new PopularArticlesAdapter.OnLoadListener() {
            @Override
            public void onLoaded(Responses.ArticleListResponse response, PlugError error) {
                // A null response, such as a failed load, or an empty article list keeps the strip
                // hidden.
                if (response != null && !response.articles.isEmpty()) {
                    popularList.setVisibility(View.VISIBLE);
                } else {
                    popularList.setVisibility(View.GONE);
                }
            }
        });

        popularList.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState state) {
                // Swipe refresh is disabled while the strip is dragged or flung, so a horizontal
                // drag is not also taken as a pull to refresh.
                if (state == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        popularList.setOnCustomTouchEvent(new HorizontalListView.OnCustomTouchListener() {
            @Override
            public void onCustomTouch() {
                // Asks the ancestor views, such as the list and the refresh layout, not to
                // intercept the current touch stream.
                popularList.requestDisallowInterceptTouchEvent(true);
            }
        });
        GlinkConfig.getTheme().styleListView(popularList);
    }

    @SuppressLint("InflateParams")
    private void addMenuSelector(ViewGroup headerContainer) {

        // Inflated with no parent because the view is later re-parented between the header and the
        // sticky area.
        menuView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_menu_selector, null, false);

        menuRadioGroup = (RadioGroup) menuView.findViewById(R.id.articles_menu_radio_group);
        RadioButton allArticles = (RadioButton) menuView.findViewById(R.id.articles_menu_all_article);
        MenuRadioButton notice = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_notice);
        MenuRadioButton event = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_event);
        MenuRadioButton tip = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_tip);
        GlinkConfig.getTheme().styleRadioButton(allArticles, false);
        GlinkConfig.getTheme().styleRadioButton(notice, false);
        GlinkConfig.getTheme().styleRadioButton(event, false);
        GlinkConfig.getTheme().styleRadioButton(tip, false);
        final View menuListBtn = menuView.findViewById(R.id.menu_list_button);
        menuListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuList();
            }
        });
        // Notice is checked before any change listener is attached, so this triggers no reload.
        // The listener is attached only in updateMenuVisibility.
        menuRadioGroup.check(R.id.articles_menu_notice);

        headerContainer.addView(menuView);
    }

    /**
     * Opens a board chooser for the current menuId and navigates to the chosen board, narrowing
     * its board number to int.
     */
    final void openMenuList() {
        MootWriteUtils.show(getContext(), menuId, new MootWriteUtils.OnBoardSelectedListener() {
            @Override
            public void onBoardSelected(Board board) {
                TabNavigator.openBoard((int) board.getBoardNo(), true, false);
            }
        });
    }


    private void updateMenuVisibility(MootResponses.MootCommunityInfo response) {
        if (response == null || menuView == null) {
            return;
        }

        final RadioGroup group = (RadioGroup) menuView.findViewById(R.id.articles_menu_radio_group);
        final MenuRadioButton notice = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_notice);
        final MenuRadioButton event = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_event);
        final MenuRadioButton tip = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_tip);

        // A board number above 0 shows its button. For example, eventBoardNo 0 hides the event
        // button.
        notice.setVisibility(response.data.loungeDetail.boardInfo.noticeBoardNo > 0 ? View.VISIBLE : View.GONE);
        event.setVisibility(response.data.loungeDetail.boardInfo.eventBoardNo > 0 ? View.VISIBLE : View.GONE);
        tip.setVisibility(response.data.loungeDetail.boardInfo.tipBoardNo > 0 ? View.VISIBLE : View.GONE);
        notice.setNewVisible(response.data.loungeDetail.news.hasNewNoticePost);
        event.setNewVisible(response.data.loungeDetail.news.hasNewEventPost);

        // Because notice is checked at start, the first successful response replaces the argument
        // menuId with noticeBoardNo.
        selectBoard(group.getCheckedRadioButtonId(), response);
        // Stored after selectBoard so the radio listener later reads this same response.
        communityInfo = response;
        ArticleWriteButtons.bind(writeButton, menuId, new ArticleWriteButtons.OnWriteClickListener() {
            @Override
            public void onWriteClick() {
                MootArticlesMainFragmentView.this.logWriteClick();
            }
        });

        // The listener is created only on the first response; later responses reattach the same
        // instance.
        if (menuCheckListener == null) {
            menuCheckListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // If posts are shown and the header is still the first child, the list is
                    // kept, and its position is restored after the load when auto-scroll is
                    // enabled. Otherwise the list is cleared and the selector is put back in the
                    // header.
                    restoreScrollPending = false;
                    savedScrollTop = 0;
                    if (adapter.getCount() > 0 && getListView().getChildAt(0) == headerContainer) {
                        restoreScrollPending = GlinkConfig.isAutoScrollEnabled();
                        // A header top of -200 px is saved as -200. A top of exactly 0 stays
                        // unsaved, which makes onLoaded smooth-scroll to the first post instead.
                        if (headerContainer.getTop() != 0) {
                            savedScrollTop = headerContainer.getTop();
                        }
                    } else {
                        adapter.clear();
                        scrollLayout.removeStickyView(menuView);
                        if (menuView.getParent() == null) {
                            headerContainer.addView(menuView);
                        }
                    }

                    // Uses the stored communityInfo, so menuId reflects the latest response, and
                    // the post load below uses the new board.
                    selectBoard(checkedId, communityInfo);

                    TabNavigator.showProgress();
                    adapter.load(menuId);
                    ArticleWriteButtons.bind(writeButton, menuId, new ArticleWriteButtons.OnWriteClickListener() {
                        @Override
                        public void onWriteClick() {
                            MootArticlesMainFragmentView.this.logWriteClick();
                        }
                    });
                    logSceneEnter();
                }
            };
        }
        group.setOnCheckedChangeListener(menuCheckListener);
    }

    /**
     * response is read only for notice, event and tip, so the all-articles case works even with
     * null. An unknown id leaves menuId unchanged.
     */
    private void selectBoard(int checkedId, MootResponses.MootCommunityInfo response) {
        if (checkedId == R.id.articles_menu_all_article) {
            menuId = 0;
        } else if (checkedId == R.id.articles_menu_notice) {
            menuId = (int) response.data.loungeDetail.boardInfo.noticeBoardNo;
        } else if (checkedId == R.id.articles_menu_event) {
            menuId = (int) response.data.loungeDetail.boardInfo.eventBoardNo;
        } else if (checkedId == R.id.articles_menu_tip) {
            menuId = (int) response.data.loungeDetail.boardInfo.tipBoardNo;
        }
    }

    /**
     * Logs one click event chosen by the checked button; if no known button is checked, nothing is
     * logged. It reads menuRadioGroup without a null check.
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

    /**
     * Same button-to-event mapping as logWriteClick, but guarded so it does nothing before the
     * selector exists.
     */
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
     * Otto subscriber for adapter article events. It logs OTHERS only when the selector was never
     * built; if the group exists but no known button is checked, nothing is logged.
     */
    @Subscribe
    public void logArticleOccur(ArticlesAdapter.ArticleEvent event) {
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
