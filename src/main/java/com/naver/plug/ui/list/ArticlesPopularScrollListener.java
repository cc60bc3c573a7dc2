/*
 * Forwards scroll state changes of the horizontal popular-article list to the fragment view.
 */
package com.naver.plug.ui.list;

import com.naver.plug.cafe.ui.widget.HorizontalListView;

final class ArticlesPopularScrollListener implements HorizontalListView.OnScrollStateChangedListener {

    private final ArticlesMainFragmentView view;

    private ArticlesPopularScrollListener(ArticlesMainFragmentView view) {
        this.view = view;
    }

    public static HorizontalListView.OnScrollStateChangedListener create(ArticlesMainFragmentView view) {
        return new ArticlesPopularScrollListener(view);
    }

    @Override
    public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState state) {
        // The state is passed on without filtering, so the view sees every transition the list
        // reports.
        view.onPopularScrollStateChanged(state);
    }
}
