/*
 * Reacts to a swipe-to-refresh gesture by clearing checked rows in the presenter's list view, then
 * reloading the board for the presenter's current menu id through its adapter.
 */
package com.naver.plug.ui.article.individual.presenter;

import android.support.v4.widget.SwipeRefreshLayout;

final class BoardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final IndividualArticlesBoardPresenter presenter;

    public static SwipeRefreshLayout.OnRefreshListener create(IndividualArticlesBoardPresenter presenter) {
        return new BoardRefreshListener(presenter);
    }

    private BoardRefreshListener(IndividualArticlesBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        // The presenter's fields are read on each refresh, so a menu id changed since creation is
        // used.
        presenter.fragmentView.getListView().clearChoices();
        presenter.postAdapter.loadBoard(presenter.menuId);
    }
}
