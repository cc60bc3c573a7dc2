// Stand-in for the Naver Cafe SDK's navigation in its tab screen (com.naver.plug.cafe.ui.tabs.TabNavigator), written
// from its callers (the cafe screens). There is no tab screen here: each step asked for is kept in steps, in order,
// as its method's name and arguments ("openArticle 12", "openBoard 3", "goBack", ...), and showProgress/hideProgress
// set progressShown.
package com.naver.plug.cafe.ui.tabs;

import com.naver.plug.cafe.ui.profile.articles.ProfileTab;

import java.util.ArrayList;
import java.util.List;

public final class TabNavigator {

    public static final List<String> steps = new ArrayList<>();
    public static boolean progressShown;

    private TabNavigator() {
    }

    public static void openArticle(int articleId) {
        steps.add("openArticle " + articleId);
    }

    public static void openBoard(int menuId, boolean backButton, boolean animate) {
        steps.add("openBoard " + menuId);
    }

    public static void showPopularArticles(boolean backButton) {
        steps.add("showPopularArticles");
    }

    public static void openProfileArticles(String memberId, boolean readOnly, ProfileTab.Type type) {
        steps.add("openProfileArticles " + memberId + " " + type);
    }

    /** The write screen, for a menu (0: the player picks one). */
    public static void openWrite(int menuId) {
        steps.add("openWrite " + menuId);
    }

    public static void selectTab(Tab.Type type) {
        steps.add("selectTab " + type);
    }

    public static void refreshTabs() {
        steps.add("refreshTabs");
    }

    public static void goBack() {
        steps.add("goBack");
    }

    public static void showProgress() {
        progressShown = true;
    }

    public static void hideProgress() {
        progressShown = false;
    }
}
