/*
 * Receives the result of a board post load from BoardPostAdapter and updates the presenter's
 * shared views. On error it shows the error. On success it hides loading, reveals the list that
 * loadBoardMenu hid, and binds and shows the menu header the first time only. In both cases the
 * swipe refresh spinner stops.
 */
package com.naver.plug.ui.article.individual.presenter;

import android.view.View;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.ui.board.BoardPostAdapter;

final class BoardPostsCallback implements BoardPostAdapter.PostsLoadListener {

    private final IndividualArticlesBoardPresenter presenter;

    public static BoardPostAdapter.PostsLoadListener create(IndividualArticlesBoardPresenter presenter) {
        return new BoardPostsCallback(presenter);
    }

    private BoardPostsCallback(IndividualArticlesBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPostsLoaded(MootResponses.MootBoardPostsResponse response, PlugError error) {
        if (error != null) {
            presenter.fragmentView.showError(error);
            presenter.swipeRefresh.setRefreshing(false);
        } else {
            presenter.fragmentView.hideLoading();

            // headerAdded stays true for this presenter, so later reloads do not bind the menu
            // button again.
            if (!presenter.headerAdded) {
                presenter.bindMenuButton(presenter.menuHeader);
                presenter.menuHeader.setVisibility(View.VISIBLE);
                presenter.headerAdded = true;
            }

            presenter.fragmentView.getListView().setVisibility(View.VISIBLE);
            presenter.swipeRefresh.setRefreshing(false);
        }
    }
}
