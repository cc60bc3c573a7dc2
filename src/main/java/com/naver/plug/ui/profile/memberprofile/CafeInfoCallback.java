/*
 * Handles a cafe-info reset by putting the presenter's layouts back into a loading arrangement and
 * scheduling a fresh article load.
 */
package com.naver.plug.ui.profile.memberprofile;

import android.view.View;

import com.naver.plug.cafe.ui.profile.CafeInfoView;

final class CafeInfoCallback implements CafeInfoView.OnCafeInfoListener {
    private final ProfilePresenter presenter;

    private CafeInfoCallback(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static CafeInfoView.OnCafeInfoListener create(ProfilePresenter presenter) {
        return new CafeInfoCallback(presenter);
    }

    @Override
    public void onCafeInfoReset() {
        presenter.refreshLayout.setVisibility(View.VISIBLE);
        presenter.infoLayout.setVisibility(View.GONE);
        presenter.articlesLayout.setVisibility(View.GONE);
        presenter.removeOverlays();
        // This runs after the visibility changes and overlay removal, so the load is scheduled
        // with only the refresh layout showing.
        presenter.scheduleArticleLoad();
    }
}
