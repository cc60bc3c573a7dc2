// Stand-in for the Naver Cafe SDK's pull-to-refresh listener of the cafe profile
// (com.naver.plug.ui.profile.memberprofile.ProfileRefreshListener), which ProfilePresenter names and the tree lacks:
// a pull refreshes the profile.
package com.naver.plug.ui.profile.memberprofile;

import android.support.v4.widget.SwipeRefreshLayout;

final class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final ProfilePresenter presenter;

    private ProfileRefreshListener(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ProfilePresenter presenter) {
        return new ProfileRefreshListener(presenter);
    }

    @Override
    public void onRefresh() {
        presenter.onRefresh();
    }
}
