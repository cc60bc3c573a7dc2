/*
 * Relays popular-article load results from the popular articles adapter to the fragment view.
 */
package com.naver.plug.ui.list;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.articles.PopularArticlesAdapter;
import com.naver.plug.core.api.PlugError;

final class ArticlesPopularLoadListener implements PopularArticlesAdapter.OnLoadListener {

    private final ArticlesMainFragmentView view;

    private ArticlesPopularLoadListener(ArticlesMainFragmentView view) {
        this.view = view;
    }

    public static PopularArticlesAdapter.OnLoadListener create(ArticlesMainFragmentView view) {
        return new ArticlesPopularLoadListener(view);
    }

    @Override
    public void onLoaded(Responses.ArticleListResponse response, PlugError error) {
        // Unlike the menu article callback, no menu id is passed; the response and error reach the
        // view as received, unchecked.
        view.onPopularArticlesLoaded(response, error);
    }
}
