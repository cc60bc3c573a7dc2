/*
 * Turns a swipe-to-refresh gesture into a fresh article load on the fragment view.
 */
package com.naver.plug.ui.list;

import android.support.v4.widget.SwipeRefreshLayout;

final class ArticlesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final ArticlesMainFragmentView view;

    private ArticlesRefreshListener(ArticlesMainFragmentView view) {
        this.view = view;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ArticlesMainFragmentView view) {
        return new ArticlesRefreshListener(view);
    }

    @Override
    public void onRefresh() {
        // Refreshing reuses the view's general load method rather than a separate refresh path.
        view.loadArticles();
    }
}
