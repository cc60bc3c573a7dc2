// Stand-in for the Naver Cafe SDK's profile presenter contract (com.naver.plug.ui.profile.ProfileLifecycle), written
// from its cafe and lounge implementations (memberprofile.ProfilePresenter, member.ProfileInfoPresenter) and its
// screen, which also tells it when it pauses (nothing to do for the cafe profile). A pull on the screen loads the
// profile again, unless the presenter does more.
package com.naver.plug.ui.profile;

public interface ProfileLifecycle {

    void setUpViews();

    void onResume();

    default void onPause() {
    }

    void scheduleArticleLoad();

    /** A pull on the screen: loads the profile again. */
    default void onRefresh() {
        scheduleArticleLoad();
    }

    void hideRefresh();
}
