/*
 * Presents a profile list of the user's own, liked or commented posts as a swipe-to-refresh
 * ListView with a count header and scroll paging. initView must run first, because it creates the
 * adapter and header that the later steps use. Its last step is a cafe-info request whose success
 * calls adapter.reload, and that sends the first page through loadNextPage. Each page reply goes
 * to BoardPostsListener, which writes directly into the package-private fields adapter, paging,
 * boardRequest, nextPage, isFirstPage and isLastPage. Those fields are the state shared between
 * the request and its reply.
 */
package com.naver.plug.ui.article.profile.articles;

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
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.DisplayUtils;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.MootRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.articles.viewholder.ArticleViewHolder;
import com.naver.plug.ui.article.profile.ProfileArticlesFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesPresenter;

import java.util.ArrayList;

public class ProfileArticlesPresenterImpl implements ProfileArticlesPresenter {
    /**
     * ListView counts include the header, so with a header and 28 posts (29 items) the scroll
     * listener never loads more.
     */
    private static final int PAGE_SIZE = 30;
    private static final int PREFETCH_THRESHOLD = 15;

    ProfileArticlesFragmentView fragmentView;

    /**
     * This is the end position at which a load was last considered; repeated onScroll calls at the
     * same position are ignored.
     */
    private int lastScrollPosition;

    ArticleListAdapter adapter;

    private String cafeType;
    private ProfileTab.Type tabType;
    int nextPage = 1; // '-1'은 다음 아이템이 없는 페이지를 의미.
    private int articleCount = 0;
    boolean isFirstPage = true;
    boolean isLastPage = false;

    /**
     * This is non-null only while a page request is in flight, which allows at most one request at
     * a time. reload cancels it.
     */
    Request<MootResponses.MootBoardPostsResponse> boardRequest;

    /**
     * Each successful reply with data replaces this with the server's paging, which supplies the
     * next request's parameters.
     */
    Paging paging = Paging.FIRST_PAGE;

    private View headerView;
    SwipeRefreshLayout refreshLayout;

    private ProfileArticlesPresenterImpl(ProfileArticlesFragmentView fragment) {
        fragmentView = fragment;
    }

    public static ProfileArticlesPresenter create(ProfileArticlesFragmentView fragment) {
        return new ProfileArticlesPresenterImpl(fragment);
    }

    @Override
    public void initView() {
        if (fragmentView.getArguments() != null) {
            // Without arguments, tabType stays null; the adapter then falls back to WRITE for its
            // own copy.
            tabType = (ProfileTab.Type)fragmentView.getArguments().getSerializable("com.naver.glink.TYPE");
        }

        refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(GlinkConfig.getTheme().primaryColor);

        refreshLayout.setOnRefreshListener(ProfileRefreshListener.create(this));
        refreshLayout.setProgressViewOffset(false, DisplayUtils.dpToPx(48.0F), DisplayUtils.dpToPx(112.0F));

        // The header is inflated against the list but not attached, and is then added as a list
        // header, so it counts in totalCount.
        headerView = LayoutInflater.from((fragmentView.getContext())).inflate(R.layout.item_profile_articles_header, fragmentView.getListView(), false);
        fragmentView.getListView().addHeaderView(headerView);
        // This must come after tabType is read, because the adapter constructor copies tabType.
        adapter = new ArticleListAdapter(fragmentView.getContext());
        fragmentView.setListAdapter(adapter);

        // Paging and InfinityScroll Setup
        fragmentView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) { }

            @Override
            public void onScroll(AbsListView listView, int firstVisible, int visibleCount, int totalCount) {
                boolean isScrolledToBottom;

                if (listView.getId() != android.R.id.list) {
                    return;
                }

                int lastVisibleItem = firstVisible + visibleCount;
                // Only acts when the last item is on screen. For example, firstVisible 20 and
                // visibleCount 10 give 30, which must equal totalCount.
                if (lastVisibleItem != totalCount) {
                    return;
                }

                if (lastScrollPosition == lastVisibleItem) {
                    return;
                }

                lastScrollPosition = lastVisibleItem;
                final int NO_MORE_PAGE = -1;

                if (totalCount < PAGE_SIZE) {
                    return;
                }

                if (isLastPage) {
                    return;
                }

                // Once the end check above passes, totalCount < firstVisible + visibleCount + 15
                // always holds. In the 20+10 example, 30 < 45, so nextPage mostly decides the
                // load.
                isScrolledToBottom =
                        (listView.getLastVisiblePosition() + PREFETCH_THRESHOLD > totalCount)
                        && (nextPage != NO_MORE_PAGE)
                        && (totalCount < firstVisible + visibleCount + PREFETCH_THRESHOLD);

                if (isScrolledToBottom) {
                    loadNextPage();
                }
            }
        });

        View btnBack = fragmentView.findViewById(R.id.back);
        btnBack.setOnClickListener(BackButtonListener.getInstance());

        // The first page load waits for this success callback; until then the list stays empty.
        CafeInfoRequests.requestCafeInfo(fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (response instanceof Responses.ArticleMenuResponse) {
                    // cafeType stays null for any other response type, which leaves the header
                    // visible.
                    cafeType = ((Responses.ArticleMenuResponse) response).cafeType;
                }

                // Cafe type "R" keeps the header's height but hides its content
                if ("R".equals(cafeType)) {
                    headerView.setVisibility(View.INVISIBLE);
                    headerView.getLayoutParams().height = DisplayUtils.dpToPx(48.0F);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                }

                // Keeps existing posts and shows the tab progress while the first page is fetched
                // again.
                adapter.reload(false, true);
            }
        });

    }

    @Override
    public void reload() {
        if (adapter != null) {
            // Used for pull-to-refresh: posts are removed before the first page is fetched, and no
            // tab progress is shown.
            adapter.reload(true, false);
        }
    }

    @Override
    public void openArticle(ListView l, View vw, int position, long id) {
        // Header and empty-marker rows are not Post instances, so taps on them do nothing.
        if (l.getItemAtPosition(position) instanceof Post) {
            TabNavigator.openArticle((int) ((Post) l.getItemAtPosition(position)).getPostNo());
        }
    }

    private void loadNextPage() {
        if (boardRequest != null) {
            return;
        }

        if (paging.getNextPageParams() == null) {
            paging.initNext();
        }

        if (adapter != null && adapter.getCount() > 3) {
            adapter.getItem(adapter.getCount()-1);
        }

        String path = "";
        String userId = String.valueOf(AppLogger.getInstance().getUserId());

        // Each tab chooses its endpoint and takes its count from AppLogger when the request is
        // sent. updateArticleCount displays that count after the reply arrives. The LIKE tab also
        // adds an emotionType parameter to the paging.
        if (tabType == ProfileTab.Type.WRITE) {
            path = "/users/" + userId + "/lounges/" + GlinkConfig.getLoungeConfig().getLoungeId() + "/posts";
            articleCount = AppLogger.getInstance().getArticleCount();
        } else if (tabType == ProfileTab.Type.LIKE) {
            paging.putCustomParams(true, "emotionType", "LIKE");
            path = "/users/" + userId + "/lounges/" + GlinkConfig.getLoungeConfig().getLoungeId() + "/emotionPosts";
            articleCount = AppLogger.getInstance().getLikedArticleCount();
        } else if (tabType == ProfileTab.Type.COMMENT) {
            path = "/users/" + userId + "/lounges/" + GlinkConfig.getLoungeConfig().getLoungeId() + "/commentPosts";
            articleCount = AppLogger.getInstance().getCommentedArticleCount();
        }

        // Both listeners get this presenter so they can update its fields. The stored request
        // blocks further calls until the reply clears it.
        boardRequest = MootRequests.getBoardPosts(path, paging.getNextPageParams(),
                        BoardPostsListener.create  (this),
                        BoardPostsErrorListener.create(this));
    }

    final void updateArticleCount() {
        TextView txtCount = (TextView) headerView.findViewById(R.id.profile_articles_count);
        // The article_count_message format string receives articleCount as its argument.
        txtCount.setText(String.format(fragmentView.getString(R.string.article_count_message), articleCount));
        txtCount.setVisibility(View.VISIBLE);
    }

    //========== InnerClasses =================
    class ArticleListAdapter extends ArrayAdapter<Object> {
        /**
         * These constants double as ListView view types. getItemViewType returns only TYPE_ARTICLE
         * or TYPE_EMPTY.
         */
        private static final int TYPE_ARTICLE = 0;
        private static final int TYPE_EMPTY = 1;
        private static final int TYPE_PENDING = 2;
        private static final int TYPE_DELETED = 3;
        private ProfileTab.Type tabType;

        ArticleListAdapter(Context context) {
            // A resource id of 0 is passed because getView inflates its own layouts for every view
            // type.
            super(context, 0, new ArrayList<>());

            tabType = ProfileArticlesPresenterImpl.this.tabType;
            // A null or unsupported tab becomes WRITE, so the empty-state text switch always has a
            // case.
            if (!(ProfileTab.Type.WRITE.equals(tabType) ||
                  ProfileTab.Type.COMMENT.equals(tabType) ||
                  ProfileTab.Type.LIKE.equals(tabType))) {
                tabType = ProfileTab.Type.WRITE;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any item that is not a Post, such as the Integer marker, is rendered with the empty
            // layout.
            return (getItem(position) instanceof Post) ? TYPE_ARTICLE : TYPE_EMPTY;
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every type value from getItemViewType to be below this count; four
            // covers all the constants.
            return 4;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            switch (getItemViewType(position)) {
                case TYPE_ARTICLE:  return createArticleView(position, convertView, parent);
                case TYPE_EMPTY:    return createEmptyView(convertView, parent);
                case TYPE_PENDING:  return createPendingView(convertView, parent);
                case TYPE_DELETED:  return createDeletedView(convertView, parent);
                default:
                    throw new IllegalStateException("지원하지 않는 view type 입니다.");
            }
        }

        private View createEmptyView(View convertView, ViewGroup parent) {
            View vw = convertView;
            if (vw == null) {
                vw = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_articles_empty, parent, false);
                if (GlinkConfig.isTablet()) {
                    // Padding is set only when a new view is inflated. With a list 800 px high, it
                    // is 100 px on a tablet and 200 px on a phone.
                    vw.setPadding(0, parent.getHeight() / 8, 0, 0);
                } else {
                    vw.setPadding(0, parent.getHeight() / 4, 0, 0);
                }
                vw.invalidate();
            }

            TextView tv = (TextView) vw.findViewById(R.id.tv_no_article_error);
            switch (getTabType()) {
                case WRITE:     tv.setText(fragmentView.getString(R.string.error_no_article_wirte));   break;
                case COMMENT:   tv.setText(fragmentView.getString(R.string.error_no_article_comment)); break;
                case LIKE:      tv.setText(fragmentView.getString(R.string.error_no_article_like));    break;
            }

            return vw;
        }

        private View createArticleView(int position, View convertView, ViewGroup parent) {
            Post article = (Post)getItem(position);

            View vw = convertView;
            if (vw == null) {
                vw = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_article_moot, parent, false);
            }

            // The holder is cached in the view's tag, so a recycled row reuses it instead of
            // looking up its child views again.
            ArticleViewHolder vh = (ArticleViewHolder) vw.getTag();
            if (vh == null) {
                vh = new ArticleViewHolder(vw);
                vw.setTag(vh);
            }

            vh.bind(getContext(), article, null);

            return vw;
        }

        private View createPendingView(View convertView, ViewGroup parent) {
            View vw = convertView;

            if (vw == null) {
                vw = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_pending_message, parent, false);
            }

            return vw;
        }

        private View createDeletedView(View convertView, ViewGroup parent) {
            View vw = convertView;

            if (vw == null) {
                vw = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_deleted_article, parent, false);
            }

            return vw;
        }

        //========== Methods ==================
        ProfileTab.Type getTabType() { return tabType; }
        void reload(boolean removeCachedPosts, boolean invalidateTabs) {
            // clearPosts removes only Post items, so an empty marker stays until the first-page
            // reply clears the adapter.
            if (removeCachedPosts) {
                clearPosts();
            }

            // Resets paging to page 1 so that the reply is treated as a first page and the list
            // contents are replaced.
            nextPage = 1;
            isFirstPage = true;
            isLastPage = false;
            paging = new Paging(1);

            if (boardRequest != null) {
                // The in-flight request is cancelled and cleared so that the loadNextPage call
                // below is not skipped.
                boardRequest.cancel();
                boardRequest = null;
            }

            if (invalidateTabs) {
                TabNavigator.showProgress();
            }

            loadNextPage();
        }

        // The Integer marker is rendered as the empty view
        void addEmptyItem() { add(TYPE_EMPTY); }

        void clearPosts() {
            final int count = getCount();

            // Iterating from the end keeps indices that have not been visited yet stable as items
            // are removed.
            for (int i = count-1; i >= 0; --i) {
                if (getItem(i) instanceof Post) {
                    remove(getItem(i));
                }
            }
        }

        void removeEmptyItems() {
            final int count = getCount();

            for (int i = count-1; i >= 0; --i) {
                // The == comparison works because Integer.valueOf caches small values and
                // add(TYPE_EMPTY) autoboxes through the same cache. Each match removes one marker,
                // so a list with several markers loses all of them.
                if (getItem(i) instanceof Integer && getItem(i) == Integer.valueOf(TYPE_EMPTY)) {
                    remove(TYPE_EMPTY);
                }
            }
        }
    }
}
