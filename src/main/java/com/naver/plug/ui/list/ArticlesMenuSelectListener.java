/*
 * Opens the board for a chosen menu through the tab navigator, using one shared stateless
 * instance.
 */
package com.naver.plug.ui.list;

import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.articles.ArticleMenuNavigator;
import com.naver.plug.cafe.ui.tabs.TabNavigator;

final class ArticlesMenuSelectListener implements ArticleMenuNavigator.OnMenuSelectedListener {

    private static final ArticlesMenuSelectListener INSTANCE = new ArticlesMenuSelectListener();

    private ArticlesMenuSelectListener() {
    }

    public static ArticleMenuNavigator.OnMenuSelectedListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onMenuSelected(Menu menu) {
        // Opens the selected menu's board by its id, with the two flags fixed at true and false
        // for every selection.
        TabNavigator.openBoard(menu.getMenuId(), true, false);
    }
}
