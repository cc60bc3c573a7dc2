/*
 * Relays article-list load results from the articles adapter to the fragment view.
 */
package com.naver.plug.ui.list;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.core.api.PlugError;

final class ArticlesLoadListener implements ArticlesAdapter.OnLoadListener {

    private final ArticlesMainFragmentView view;

    private ArticlesLoadListener(ArticlesMainFragmentView view) {
        this.view = view;
    }

    /**
     * Each call builds a new listener bound to the given view; the private constructor makes this
     * factory the only way to get one.
     */
    public static ArticlesAdapter.OnLoadListener create(ArticlesMainFragmentView view) {
        return new ArticlesLoadListener(view);
    }

    @Override
    public void onLoaded(int menuId, Responses.ArticleListResponse response, PlugError error) {
        view.onArticlesLoaded(menuId, response, error);
    }
}
