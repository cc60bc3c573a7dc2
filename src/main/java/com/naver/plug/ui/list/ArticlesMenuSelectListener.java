package com.naver.plug.ui.list;

import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.ArticleMenuNavigator;

final class ArticlesMenuSelectListener implements ArticleMenuNavigator.OnMenuSelectedListener {

    private static final ArticlesMenuSelectListener INSTANCE = new ArticlesMenuSelectListener();

    private ArticlesMenuSelectListener() {
    }

    public static ArticleMenuNavigator.OnMenuSelectedListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMenuSelected(Menu menu) {
        com.naver.plug.ui.list.ArticlesMainFragmentView$3.onMenuSelected(menu);
    }
}
