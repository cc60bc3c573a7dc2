package com.naver.plug.ui.article.profile.articles;

import android.support.v4.widget.SwipeRefreshLayout;

final class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ProfileArticlesPresenterImpl presenter;

    private ProfileRefreshListener(ProfileArticlesPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ProfileArticlesPresenterImpl presenter) {
        return new ProfileRefreshListener(presenter);
    }

    @Override
    public void onRefresh() {
        // Clears any checked list rows first so no stale selection stays across the reload.
        presenter.fragmentView.getListView().clearChoices();
        presenter.reload();
    }
}
