/*
 * Reports custom touches on the horizontal popular-article list to the fragment view.
 */
package com.naver.plug.ui.list;

import com.naver.plug.cafe.ui.widget.HorizontalListView;

final class ArticlesTouchInterceptListener implements HorizontalListView.OnCustomTouchListener {

    private final ArticlesMainFragmentView view;

    private ArticlesTouchInterceptListener(ArticlesMainFragmentView view) {
        this.view = view;
    }

    public static HorizontalListView.OnCustomTouchListener create(ArticlesMainFragmentView view) {
        return new ArticlesTouchInterceptListener(view);
    }

    @Override
    public void onCustomTouch() {
        // The callback carries no event data, so the view is only told that a touch happened.
        view.onPopularTouch();
    }
}
