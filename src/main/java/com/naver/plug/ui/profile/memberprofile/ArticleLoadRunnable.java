/*
 * Fetches cafe info using the presenter's view context. When the reply is an article-menu
 * response, it passes that response to the presenter so the presenter can request member info.
 * Request failures are shown through the view's error display. The runnable keeps only the
 * presenter reference and holds no state of its own.
 */
package com.naver.plug.ui.profile.memberprofile;

import android.support.annotation.NonNull;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

final class ArticleLoadRunnable implements Runnable {
    private final ProfilePresenter presenter;

    private ArticleLoadRunnable(ProfilePresenter profilePresenter) {
        this.presenter = profilePresenter;
    }

    public static Runnable create(ProfilePresenter presenter) {
        return new ArticleLoadRunnable(presenter);
    }

    @Override
    public void run() {
        CafeInfoRequests.requestCafeInfo(presenter.fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                // Any other successful response type is dropped silently, so neither a member-info
                // request nor an error follows.
                if (response instanceof Responses.ArticleMenuResponse) {
                    final Responses.ArticleMenuResponse articleMenu = (Responses.ArticleMenuResponse) response;
                    presenter.requestMemberInfo(articleMenu);
                }
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                presenter.fragmentView.showError(error);
            }
        });
    }
}
