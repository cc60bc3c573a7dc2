/*
 * Stateless shared click listener that navigates back through the tab navigator; the private
 * constructor keeps the single static instance the only one.
 */
package com.naver.plug.ui.profile.memberprofile;

import android.view.View;

import com.naver.plug.cafe.ui.tabs.TabNavigator;

final class BackClickListener implements View.OnClickListener {
    private static final BackClickListener instance = new BackClickListener();

    private BackClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        TabNavigator.goBack();
    }
}
