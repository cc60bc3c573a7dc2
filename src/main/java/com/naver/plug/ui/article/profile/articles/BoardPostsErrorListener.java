package com.naver.plug.ui.article.profile.articles;

import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.RequestErrorListener;

final class BoardPostsErrorListener implements RequestErrorListener {
    private final ProfileArticlesPresenterImpl presenter;

    private BoardPostsErrorListener(ProfileArticlesPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static RequestErrorListener create(ProfileArticlesPresenterImpl presenter) {
        return new BoardPostsErrorListener(presenter);
    }

    @Override
    public void onError(PlugError error) {
        // Drops the presenter's reference to the failed request before the UI is reset.
        presenter.boardRequest = null;
        TabNavigator.hideProgress();
        // Stops the pull-to-refresh spinner so it does not keep spinning after a failed refresh.
        presenter.refreshLayout.setRefreshing(false);
    }
}
