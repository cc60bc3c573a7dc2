// Stand-in for the Naver Cafe SDK's image viewer (com.naver.plug.cafe.ui.viewer.ImageViewer). There is no viewer
// here: opening one is kept in TabNavigator.steps as "openImage <url>".
package com.naver.plug.cafe.ui.viewer;

import com.naver.plug.cafe.ui.tabs.TabNavigator;

public final class ImageViewer {

    private ImageViewer() {
    }

    public static void open(String url) {
        TabNavigator.steps.add("openImage " + url);
    }
}
