/*
 * Drives a board's post list for one menu. initView reads the menu id and back-button flag from
 * the arguments, adds a menu header, attaches a BoardPostAdapter and wires swipe refresh. Each
 * resume calls selectMenu, which through loadBoardMenu fetches cafe info, hides the header and
 * list, and asks the adapter to load the board; BoardPostsCallback then shows them again. The
 * package-private fields are read by that callback and by the refresh and menu listener classes,
 * so initView must run before any of them is used.
 */
package com.naver.plug.ui.article.individual.presenter;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.ui.articles.ArticleWriteButtons;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.statistics.ArticleStatistics;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.ui.board.BoardMenuDialog;
import com.naver.plug.moot.ui.board.BoardPostAdapter;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.individual.IndividualArticlesPresenter;

public class IndividualArticlesBoardPresenter implements IndividualArticlesPresenter {

    IndividualArticlesBoardFragmentView fragmentView;
    BoardPostAdapter postAdapter;
    View menuHeader;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Stays 0 when the fragment has no arguments. A value of -1 makes loadBoardMenu show a no-menu
     * message instead of loading.
     */
    int menuId;
    /**
     * Set by BoardPostsCallback after the first successful load, so the menu button is bound and
     * the header shown only once.
     */
    boolean headerAdded;
    private boolean showBackButton;

    public static IndividualArticlesPresenter create(IndividualArticlesBoardFragmentView fragmentView) {
        return new IndividualArticlesBoardPresenter(fragmentView);
    }

    private IndividualArticlesBoardPresenter(IndividualArticlesBoardFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    @Override
    public void initView() {
        if (fragmentView.getArguments() != null) {
            menuId = fragmentView.getArguments().getInt("com.naver.glink.ARG_MENU_ID");
            showBackButton = fragmentView.getArguments().getBoolean("com.naver.glink.ARG_BACK_BUTTON");
        }
        menuHeader = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_articles_header, fragmentView.getListView(), false);
        fragmentView.getListView().addHeaderView(menuHeader);

        postAdapter = new BoardPostAdapter(fragmentView.getContext());
        postAdapter.setLoadListener(BoardPostsCallback.create(this));
        postAdapter.attachTo(fragmentView.getListView());

        swipeRefresh = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(GlinkConfig.getTheme().primaryColor);
        swipeRefresh.setOnRefreshListener(BoardRefreshListener.create(this));

        bindHeaderButtons(fragmentView);
    }

    @Override
    public void onResume() {
        // Registered on resume and unregistered in onPause, so statistics follow the adapter only
        // while the screen is in the foreground.
        ArticleStatistics.register(postAdapter);
        // Reloads only when the adapter is empty or the id differs, so a plain resume keeps the
        // posts already shown.
        selectMenu(menuId);
    }

    @Override
    public void onPause() {
        ArticleStatistics.unregister(postAdapter);
    }

    @Override
    public void loadBoardMenu() {
        // When the fragment view is not attached to a window the request is skipped and nothing
        // changes.
        if (fragmentView.isAttachedToWindow()) {
            CafeInfoRequests.requestCafeInfo(fragmentView.getContext(), new RequestListener<Response>() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    if (menuId == -1) {
                        fragmentView.showMessage(R.string.no_menu_setting_message);
                    } else {
                        // The header and list stay hidden until BoardPostsCallback gets the load
                        // result; on success it shows them again.
                        menuHeader.setVisibility(View.GONE);
                        fragmentView.getListView().setVisibility(View.GONE);
                        fragmentView.getListView().clearChoices();
                        postAdapter.loadBoard(menuId);
                    }
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    fragmentView.showError(error);
                }
            });
        }
    }

    @Override
    public void openArticle(ListView listview, View view, int position, long id) {
        // Header rows and any other non-post items are ignored.
        if (listview.getItemAtPosition(position) instanceof BoardPostAdapter.PostItem) {
            // The post number is narrowed to int before it is passed to the navigator.
            TabNavigator.openArticle((int) ((BoardPostAdapter.PostItem) listview.getItemAtPosition(position)).post.getPostNo());
        }
    }

    private void bindHeaderButtons(View fragmentView) {
        ArticleWriteButtons.setBackButton(fragmentView.findViewById(R.id.back), showBackButton);
        View writeButton = fragmentView.findViewById(R.id.article_write);
        writeButton.setVisibility(View.VISIBLE);
        // The write button receives menuId as it stands when initView runs.
        ArticleWriteButtons.bind(writeButton, menuId, OthersPostClickListener.instance());
    }

    public void selectMenu(int menuId) {
        // A non-empty adapter counts as already showing a board. Example: with 12 posts and the
        // same id nothing happens; with 0 posts or a different id, the id is stored and the board
        // reloads.
        boolean menuFiltered = postAdapter.getCount() > 0;

        if (!menuFiltered || this.menuId != menuId) {
            this.menuId = menuId;
            loadBoardMenu();
        }
    }

    final void bindMenuButton(View menuView) {
        // Opens the menu dialog for the current menu with a callback tied to the given header
        // view, then sets the click listener on that header's menu list button.
        BoardMenuDialog.show(this.fragmentView.getContext(), this.menuId, MenuBoardCallback.create(this, menuView));
        menuView.findViewById(R.id.menu_list_button).setOnClickListener(MenuButtonClickListener.create(this));
    }

    final void openMenuList() {
        // Opens the same dialog for the current menu, but with the shared board-select callback
        // instead of one tied to a header view.
        BoardMenuDialog.show(fragmentView.getContext(), this.menuId, BoardSelectCallback.instance());
    }

}
