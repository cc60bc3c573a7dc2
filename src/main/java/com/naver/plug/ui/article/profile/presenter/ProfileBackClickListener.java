/*
 * Single stateless click listener that asks the tab navigator to go back, whichever view is
 * clicked.
 */
package com.naver.plug.ui.article.profile.presenter;

import android.view.View;

import com.naver.plug.cafe.ui.tabs.TabNavigator;

final class ProfileBackClickListener implements View.OnClickListener {

    /**
     * One eager instance is shared because there is no state.
     */
    private static final ProfileBackClickListener INSTANCE = new ProfileBackClickListener();

    public static View.OnClickListener instance() {
        return INSTANCE;
    }

    private ProfileBackClickListener() {
    }

    @Override
    public void onClick(View view) {
        TabNavigator.goBack();
    }
}
