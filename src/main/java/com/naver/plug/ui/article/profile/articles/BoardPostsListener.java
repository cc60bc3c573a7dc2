/*
 * Handles the reply to a profile post-list request by updating the shared state of
 * ProfileArticlesPresenterImpl and its adapter. It adds the returned posts, or an empty-state
 * marker when there are none at all. It records whether more pages exist, then refreshes the
 * article count and ends every loading indicator.
 */
package com.naver.plug.ui.article.profile.articles;

import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.moot.api.response.MootResponses;

final class BoardPostsListener implements com.android.volley.Response.Listener {
    private final ProfileArticlesPresenterImpl presenter;

    private BoardPostsListener(ProfileArticlesPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static com.android.volley.Response.Listener create(ProfileArticlesPresenterImpl presenter) {
        return new BoardPostsListener(presenter);
    }

    @Override
    public void onResponse(Object response) {
        MootResponses.MootBoardPostsResponse r = (MootResponses.MootBoardPostsResponse) response;
        // Clearing the in-flight request is what lets loadNextPage send the next page, since that
        // method returns early while boardRequest is set.
        presenter.boardRequest = null;
        if (r.paging.getNextPageParams() == null)
            presenter.isLastPage = true;

        if (presenter.isFirstPage) {
            // On the first page the whole list is cleared, including any empty marker, so a reload
            // replaces earlier items instead of appending to them.
            presenter.adapter.clear();
        }

        AppLogger.getInstance().log(presenter.getClass().getSimpleName() + "isLastPage: " + presenter.isLastPage);
        AppLogger.getInstance().log(presenter.getClass().getSimpleName() + "isFirstPage: " + presenter.isFirstPage);

        if (r.data == null || r.data.size() == 0) {
            // The marker is shown only when nothing exists at all: no items, still on the first
            // page, and no next page.
            if (presenter.isFirstPage && presenter.isLastPage) {
                presenter.adapter.addEmptyItem();
            }
        } else {
                presenter.adapter.addAll(r.data);
                presenter.paging = r.paging;
                presenter.isFirstPage = false;
                presenter.isLastPage = !r.paging.hasNextPage();

                if (!r.paging.hasNextPage()) {
                    // Setting -1 makes the scroll listener's nextPage check fail, so scrolling
                    // stops requesting pages.
                    presenter.nextPage = -1;
                    presenter.isLastPage = true;
                }

                presenter.adapter.removeEmptyItems();
        }

        presenter.updateArticleCount();

        presenter.fragmentView.onLoadFinished();
        TabNavigator.hideProgress();
        presenter.refreshLayout.setRefreshing(false);
    }
}
