/*
 * Handles the cafe-info response requested on profile refresh. It makes sure the user is logged in
 * and online before reloading the profile articles, and otherwise shows a network toast or falls
 * back to the cafe info overlay. It works by reaching into the presenter's package-private fields
 * and overlay methods rather than through callbacks of its own.
 */
package com.naver.plug.ui.profile.memberprofile;

import android.support.annotation.NonNull;
import android.view.View;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.core.network.NetworkPolicy;

class LoginRefreshListener extends RequestListener<Response> {
    final ProfilePresenter presenter;

    LoginRefreshListener(ProfilePresenter profilePresenter) {
        this.presenter = profilePresenter;
    }

    @Override
    public void onSuccess(@NonNull Response response) {
        // Any other response type is ignored, so nothing is reloaded and the refresh spinner is
        // left as it is.
        if (response instanceof Responses.ArticleMenuResponse) {
            if (!LoginHelper.getInstance().isLogin(presenter.fragmentView.getContext())) {
                // Opens a non-cancelable login prompt. Its result picks the next step: a
                // successful login reloads, a declined login while offline shows a toast, and a
                // declined login while online hides the list and shows cafe info.
                LoginHelper.getInstance()
                        .builder(presenter.fragmentView.getContext(), loggedIn -> {
                            if (loggedIn) {
                                presenter.removeOverlays();
                                presenter.scheduleArticleLoad();
                            } else if (!NetworkPolicy.isNetworkAvailable(presenter.fragmentView.getContext())) {
                                presenter.fragmentView.showToast(R.string.network_error);
                            } else {
                                presenter.refreshLayout.setVisibility(View.GONE);
                                presenter.showCafeInfo();
                            }
                        })
                        .setCancelable(false).login();
            } else {
                // Already logged in, so only connectivity decides between the toast and a reload
                // that first clears any join or cafe info overlay.
                if (!NetworkPolicy.isNetworkAvailable(presenter.fragmentView.getContext())) {
                    presenter.fragmentView.showToast(R.string.network_error);
                } else {
                    presenter.removeOverlays();
                    presenter.scheduleArticleLoad();
                }
            }
        }
    }

    @Override
    public void onFailure(@NonNull PlugError error) {
        // The spinner is stopped here because no reload follows a failed cafe-info request.
        presenter.fragmentView.showError(error);
        presenter.refreshLayout.setRefreshing(false);
    }
}
