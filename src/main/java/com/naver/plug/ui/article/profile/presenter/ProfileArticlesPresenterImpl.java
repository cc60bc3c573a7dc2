/*
 * Lists one profile's articles for a write, comment or like tab and loads them page by page into a
 * mixed adapter. initView reads the profile id and tab type, wires swipe refresh, a header and a
 * scroll listener, then asks for cafe info to learn the cafe type before starting the first load
 * through adapter.reload. loadNextPage builds a cursor and cursor key from the tab type and the
 * last loaded article, and runs one request at a time, tracked by pendingRequest. nextPage,
 * loadedCount and totalCount are shared by the scroll listener, the response handler and reload,
 * which resets them. The adapter holds Article objects plus Integer markers for empty and pending
 * rows.
 */
package com.naver.plug.ui.article.profile.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.cafe.api.requests.ProfileArticleListRequests;
import com.naver.plug.cafe.api.requests.ProfileArticleRequests;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.ui.articles.holder.ArticleViewHolder;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.article.profile.ProfileArticlesFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesPresenter;

import java.util.ArrayList;

public class ProfileArticlesPresenterImpl implements ProfileArticlesPresenter {

    /**
     * Package-private so ProfileRefreshListener can reach the list view.
     */
    ProfileArticlesFragmentView fragmentView;

    private ProfileArticlesAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private View header;
    private ProfileTab.Type tabType;
    private String profileId;
    private String cafeType;

    /**
     * Kept for the like tab on API v1, whose next cursor is the offset reported by the previous
     * response.
     */
    private Responses.ArticleListResponse lastResponse;
    /**
     * Non-null while a page request is in flight. loadNextPage does nothing until onFinally clears
     * it, and reload cancels it.
     */
    private Request<Responses.ArticleListResponse> pendingRequest;
    /**
     * Page counter starting at 1. A value of -1 means no more pages and stops the scroll listener
     * from loading; on the comment tab the counter is also sent as the cursor.
     */
    private int nextPage = 1;
    /**
     * Running count of articles received since the last reload. While it is 0 the scroll listener
     * does not page, so nothing loads before the first page arrives.
     */
    private int loadedCount = 0;
    private int totalCount = 0;

    /**
     * A page shorter than this ends paging on the write tab, and on the like tab outside API v1.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Paging starts when the last visible row is within this many rows of the end.
     */
    private static final int SCROLL_THRESHOLD = 5;

    public static ProfileArticlesPresenter create(ProfileArticlesFragmentView fragmentView) {
        return new ProfileArticlesPresenterImpl(fragmentView);
    }

    private ProfileArticlesPresenterImpl(ProfileArticlesFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    @Override
    public void initView() {
        if (fragmentView.getArguments() != null) {
            profileId = fragmentView.getArguments().getString("com.naver.glink.OTHERPROFILE_ID");
            // Both stay null when there are no arguments; the adapter then falls back to the write
            // tab.
            tabType = (ProfileTab.Type) fragmentView.getArguments().getSerializable("com.naver.glink.TYPE");
        }

        swipeRefresh = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(GlinkConfig.getTheme().primaryColor);
        swipeRefresh.setOnRefreshListener(ProfileRefreshListener.create(this));
        // Moves the refresh spinner's start and end positions to 48dp and 112dp from the top.
        swipeRefresh.setProgressViewOffset(false, DisplayUtils.dpToPx(48.0F), DisplayUtils.dpToPx(112.0F));

        header = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_profile_articles_header, fragmentView.getListView(), false);
        fragmentView.getListView().addHeaderView(header);

        adapter = new ProfileArticlesAdapter(fragmentView.getContext());
        fragmentView.setListAdapter(adapter);
        fragmentView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header row. Example: the header plus 20 articles
                // gives 21; once the last visible position reaches 17, 17 + 5 = 22 > 21 and the
                // next page is requested.
                if (loadedCount != 0 && view.getLastVisiblePosition() + SCROLL_THRESHOLD > totalItemCount) {
                    if (nextPage != -1) {
                        loadNextPage();
                    }
                }
            }
        });
        fragmentView.findViewById(R.id.back).setOnClickListener(ProfileBackClickListener.instance());

        // The first page is requested only from this success handler, so cafeType is already known
        // when article rows are bound.
        CafeInfoRequests.requestCafeInfo(fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (response instanceof Responses.ArticleMenuResponse) {
                    cafeType = ((Responses.ArticleMenuResponse) response).cafeType;
                }

                // Cafe type R hides the header's contents but keeps a 48dp-tall header; any other
                // type shows it.
                if ("R".equals(cafeType)) {
                    header.setVisibility(View.INVISIBLE);
                    header.getLayoutParams().height = DisplayUtils.dpToPx(48.0F);
                } else {
                    header.setVisibility(View.VISIBLE);
                }
                // Starts the first page without clearing rows and refreshes the tabs.
                adapter.reload(false, true);
            }
        });
    }

    @Override
    public void reload() {
        if (adapter != null) {
            // Clears article rows and reloads without refreshing the tabs. Before initView creates
            // the adapter, this does nothing.
            adapter.reload(true, false);
        }
    }

    @Override
    public void openArticle(ListView listview, View view, int position, long id) {
        // Only Article rows open an article; the header and marker rows are skipped.
        if (listview.getItemAtPosition(position) instanceof Article) {
            TabNavigator.openArticle(((Article) listview.getItemAtPosition(position)).articleId);
        }
    }

    private void updateCountView() {
        TextView countTextView = (TextView) header.findViewById(R.id.profile_articles_count);
        // Shows the server's total, not the number of articles loaded so far.
        countTextView.setText(String.format(fragmentView.getString(R.string.article_count_message), totalCount));
        countTextView.setVisibility(View.VISIBLE);
    }

    private void loadNextPage() {
        if (pendingRequest == null) {
            // These are the first-page values: cursor -1 keyed by article id. They are replaced
            // only when more than three rows are present and the last row is an Article, so a
            // trailing empty marker also gives a first-page request.
            String cursor = String.valueOf(-1);
            String cursorKey = ProfileArticlesAdapter.CURSOR_ARTICLE_ID;
            // Continue from the last loaded article once the list holds more than a few items
            if (adapter != null && adapter.getCount() > 3 && adapter.getItem(adapter.getCount() - 1) instanceof Article) {
                cursor = cursorFor((Article) adapter.getItem(adapter.getCount() - 1));
                cursorKey = cursorKey();
            }

            if (adapter != null) {
                // Removes the empty-list marker before new articles are appended after it.
                adapter.removeEmptyItems();
            }

            // API v2 and v1 use different request builders with the same arguments.
            if (GlinkConfig.isApiV2()) {
                pendingRequest = ProfileArticleRequests.fetchArticles(adapter.getTabType().getTypeName(),
                        cursor, cursorKey, profileId);
            } else if (GlinkConfig.isApiV1()) {
                pendingRequest = ProfileArticleListRequests.fetchArticles(adapter.getTabType().getTypeName(), cursor, cursorKey, profileId);
            }
            pendingRequest.execute(fragmentView.getContext(), new RequestListener<Responses.ArticleListResponse>() {
                @Override
                public void onSuccess(@NonNull Responses.ArticleListResponse response) {
                    // Stored first so that cursorFor can read nextOffset when it builds the next
                    // like-tab page.
                    lastResponse = response;
                    loadedCount += response.articles.size();
                    // Outside the like tab a page is kept only while the server's total is at
                    // least the running count; otherwise its articles are not added and paging
                    // stops. Example: with a total of 25 and 20 loaded, a page of 5 is accepted
                    // because 25 >= 25.
                    if (ProfileTab.Type.LIKE.equals(adapter.getTabType()) || response.metadata.totalCount >= loadedCount) {
                        adapter.addAll(response.articles);
                        nextPage++;

                        // An empty first response leaves loadedCount at 0, so the empty marker row
                        // is shown and the scroll listener stays idle.
                        if (loadedCount == 0) {
                            adapter.addEmptyItem();
                        }

                        if (isLastPage(response)) {
                            nextPage = -1;
                        }

                        totalCount = response.metadata.totalCount;
                        updateCountView();

                        fragmentView.hideLoading();
                    } else {
                        nextPage = -1;
                    }
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    fragmentView.showError(error);
                }

                @Override
                public void onFinally(Responses.ArticleListResponse response, PlugError error) {
                    // Runs after success or failure, so a new page can be requested and both
                    // spinners stop even when the request fails.
                    pendingRequest = null;
                    TabNavigator.hideProgress();
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Picks the next page's cursor from the tab type: the last article id for write, the page
     * counter for comment, and for like either the API v1 offset from the last response or the
     * last article's liked time. Example: on the comment tab after two accepted pages nextPage is
     * 3, so the cursor is "3".
     */
    private String cursorFor(Article lastItem) {
        String cursor;
        switch (adapter.getTabType()) {
            case WRITE:
                cursor = String.valueOf(lastItem.articleId);
                break;
            case COMMENT:
                cursor = String.valueOf(nextPage);
                break;
            case LIKE:
                cursor = GlinkConfig.isApiV1() && lastResponse != null ?
                        String.valueOf(lastResponse.metadata.nextOffset) :
                        lastItem.likedItDateTime;
                break;
            default:
                cursor = String.valueOf(-1);
                break;
        }

        return cursor;
    }

    /**
     * Returns the parameter name that matches cursorFor's value for the same tab, so the two
     * switches must change together.
     */
    private String cursorKey() {
        String cursorKey;
        switch (adapter.getTabType()) {
            case WRITE:
                cursorKey = ProfileArticlesAdapter.CURSOR_ARTICLE_ID;
                break;
            case COMMENT:
                cursorKey = ProfileArticlesAdapter.CURSOR_PAGE;
                break;
            case LIKE:
                cursorKey = GlinkConfig.isApiV1() ? ProfileArticlesAdapter.CURSOR_OFFSET :
                        ProfileArticlesAdapter.CURSOR_LIKED_AT;
                break;
            default:
                cursorKey = ProfileArticlesAdapter.CURSOR_ARTICLE_ID;
                break;
        }

        return cursorKey;
    }

    /**
     * Each tab reads a different end-of-list signal. Example: a write-tab page of 7 articles is
     * under PAGE_SIZE 10, so nextPage becomes -1.
     */
    private boolean isLastPage(Responses.ArticleListResponse response) {
        boolean last = false;
        switch (adapter.getTabType()) {
            case WRITE:
                last = response.articles.size() < PAGE_SIZE;
                break;
            case COMMENT:
                last = response.metadata.isLastPage;
                break;
            case LIKE:
                if (GlinkConfig.isApiV1()) {
                    last = response.metadata.lastPage || response.metadata.nextOffset == -1;
                } else {
                    last = response.articles.size() < PAGE_SIZE;
                }
                break;
        }

        return last;
    }

    /**
     * Row source that mixes Article objects with Integer view-type markers, and it reads and
     * resets the presenter's paging state.
     */
    public class ProfileArticlesAdapter extends ArrayAdapter<Object> {

        /**
         * These values double as the Integer markers stored in the list, so they must stay within
         * 0 to 3 to match getViewTypeCount.
         */
        private static final int TYPE_ARTICLE = 0;
        private static final int TYPE_EMPTY = 1;
        private static final int TYPE_PENDING = 2;
        private static final int TYPE_DELETED = 3;

        private static final String CURSOR_ARTICLE_ID = "lastArticleId";
        private static final String CURSOR_PAGE = "page";
        private static final String CURSOR_LIKED_AT = "lastLikedItDateTime";
        private static final String CURSOR_OFFSET = "offset";

        private ProfileTab.Type tabType;

        ProfileArticlesAdapter(Context context) {
            super(context, 0, new ArrayList<Object>());
            // Copies the presenter's tab type, which initView reads before it creates the adapter.
            // Null or any other type becomes WRITE, so the adapter's tab type is always write,
            // comment or like.
            tabType = ProfileArticlesPresenterImpl.this.tabType;
            if (!ProfileTab.Type.WRITE.equals(tabType) && !ProfileTab.Type.COMMENT.equals(tabType)
                    && !ProfileTab.Type.LIKE.equals(tabType)) {
                tabType = ProfileTab.Type.WRITE;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof Article) {
                Article article = (Article) getItem(position);
                if (article != null) {
                    // An article id of -1 marks a deleted article.
                    if (article.articleId != -1) {
                        return TYPE_ARTICLE;
                    } else {
                        return TYPE_DELETED;
                    }
                } else {
                    return TYPE_DELETED;
                }
            } else {
                // Non-article rows are Integer markers and are returned as their own view type.
                return (Integer) getItem(position);
            }
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            switch (getItemViewType(position)) {
                case TYPE_EMPTY:
                    view = bindEmptyView(view, parent);
                    break;
                case TYPE_ARTICLE:
                    view = bindArticleView(position, view, parent);
                    break;
                case TYPE_PENDING:
                    if (view == null) {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_pending_message, parent, false);
                    }
                    break;
                case TYPE_DELETED:
                    view = deletedView(view, parent);
                    break;
                default:
                    throw new IllegalStateException("지원하지 않는 view type 입니다.");
            }

            return view;
        }

        private View bindEmptyView(View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_articles_empty, parent, false);
                if (GlinkConfig.isTablet()) {
                    // Padding is set only when the view is first inflated: an eighth of the list
                    // height on tablets and a quarter otherwise. Example: for an 800px list that
                    // is 100px or 200px.
                    view.setPadding(0, parent.getHeight() / 8, 0, 0);
                } else {
                    view.setPadding(0, parent.getHeight() / 4, 0, 0);
                }
                view.invalidate();
            }
            TextView errorTextView = (TextView) view.findViewById(R.id.tv_no_article_error);
            switch (getTabType()) {
                case WRITE:
                    errorTextView.setText(fragmentView.getString(R.string.error_no_article_wirte));
                    break;
                case COMMENT:
                    errorTextView.setText(fragmentView.getString(R.string.error_no_article_comment));
                    break;
                case LIKE:
                    errorTextView.setText(fragmentView.getString(R.string.error_no_article_like));
                    break;
                default:
                    break;
            }
            return view;
        }

        private View bindArticleView(int position, View view, ViewGroup parent) {
            Article article = (Article) getItem(position);
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_article, parent, false);
            }
            // Reuses the holder kept in a recycled view's tag and creates one only for a fresh
            // view.
            ArticleViewHolder holder = (ArticleViewHolder) view.getTag();
            if (holder == null) {
                holder = new ArticleViewHolder(view);
                view.setTag(holder);
            }

            // cafeType comes from the cafe info response and stays null if that response was not
            // an article menu response.
            holder.bind(getContext(), article, null, cafeType);

            return view;
        }

        private View deletedView(View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_articles_deleted_article, parent, false);
            }

            return view;
        }

        ProfileTab.Type getTabType() {
            return tabType;
        }

        void reload(boolean clear, boolean reloadTabs) {
            // Only Article rows are cleared; marker rows stay until removeEmptyItems runs in
            // loadNextPage.
            if (clear) {
                removeArticleItems();
            }

            loadedCount = 0;
            nextPage = 1;
            // Cancelling the request in flight lets the new first page start at once; without
            // this, loadNextPage's pending check would skip it.
            if (pendingRequest != null) {
                pendingRequest.cancel();
                pendingRequest = null;
            }

            if (reloadTabs) {
                TabNavigator.refreshTabs();
            }
            loadNextPage();
        }

        void addEmptyItem() {
            add(TYPE_EMPTY);
        }

        void removeArticleItems() {
            // Walks backwards so that removing a row does not shift rows still to be checked.
            for (int i = this.getCount() - 1; i >= 0; i--) {
                if (getItem(i) instanceof Article) {
                    remove(getItem(i));
                }
            }
        }

        void removeEmptyItems() {
            for (int i = this.getCount() - 1; i >= 0; i--) {
                // Integer.valueOf returns the cached instance for small values, so the identity
                // check matches the boxed marker added by addEmptyItem; each match removes the
                // first equal marker.
                if (getItem(i) instanceof Integer && getItem(i) == Integer.valueOf(TYPE_EMPTY)) {
                    remove(TYPE_EMPTY);
                }
            }
        }
    }
}
