// Stand-in for the Naver Cafe SDK's profile presenter contract (com.naver.plug.ui.profile.ProfileLifecycle), written
// from its cafe implementation (memberprofile.ProfilePresenter) and its screen.
package com.naver.plug.ui.profile;

public interface ProfileLifecycle {

    void setUpViews();

    void onResume();

    void scheduleArticleLoad();

    void onRefresh();

    void hideRefresh();
}
