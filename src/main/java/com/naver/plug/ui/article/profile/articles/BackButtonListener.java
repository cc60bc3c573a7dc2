/*
 * Single shared click listener that navigates back through the tab navigator on any click.
 */
package com.naver.plug.ui.article.profile.articles;

import android.view.View;

import com.naver.plug.cafe.ui.tabs.TabNavigator;

final class BackButtonListener implements View.OnClickListener {
    /**
     * Holds no state, so one instance can serve every view it is attached to.
     */
    private static final BackButtonListener INSTANCE = new BackButtonListener();

    private BackButtonListener() {

    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        TabNavigator.goBack();
    }
}
