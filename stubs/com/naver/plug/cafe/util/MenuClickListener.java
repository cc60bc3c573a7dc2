// Stand-in for the Naver Cafe SDK's click listener for menu items (com.naver.plug.cafe.util.MenuClickListener):
// hands the click on to onMenuClick.
package com.naver.plug.cafe.util;

import android.view.View;

public abstract class MenuClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        onMenuClick(view);
    }

    public abstract void onMenuClick(View view);
}
