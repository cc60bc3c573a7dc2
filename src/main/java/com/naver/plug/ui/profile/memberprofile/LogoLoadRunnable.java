package com.naver.plug.ui.profile.memberprofile;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.PlugResources;
import com.naver.plug.cafe.api.requests.CafeInfoRequests;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

final class LogoLoadRunnable implements Runnable {
    private final ProfilePresenter presenter;

    private LogoLoadRunnable(ProfilePresenter profilePresenter) {
        this.presenter = profilePresenter;
    }

    public static Runnable create(ProfilePresenter presenter) {
        return new LogoLoadRunnable(presenter);
    }

    @Override
    public void run() {
        ImageView copyright = presenter.fragmentView.findViewById(R.id.copyright);
        // In cafe mode the logo comes from the PlugResources constant; otherwise it comes from a
        // fixed remote gray logo image. Glide decodes either one as a bitmap and fits it centered
        // into the view.
        Glide.with(presenter.fragmentView.getContext())
                .load(GlinkConfig.isCafeMode() ?
                        PlugResources.COPYRIGHT_LOGO :
                        "https://images.example/static/m/plug/default/cafelogo_gray.png"
                )
                .asBitmap()
                .fitCenter()
                .into(copyright);
        presenter.resizeImages(presenter.fragmentView);

        CafeInfoRequests.requestCafeInfo(presenter.fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                // The response content is not inspected, so any successful reply starts the login
                // check and refresh.
                presenter.checkLoginAndRefresh();
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                presenter.fragmentView.showError(error);
            }
        });
    }
}
