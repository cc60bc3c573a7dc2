// Stand-in for the Naver Cafe SDK's home tabs (com.naver.plug.cafe.ui.tabs.Tab): the tab the profiles go back
// to after a logout.
package com.naver.plug.cafe.ui.tabs;

public final class Tab {

    private Tab() {
    }

    public enum Type {
        BANNERS
    }
}
