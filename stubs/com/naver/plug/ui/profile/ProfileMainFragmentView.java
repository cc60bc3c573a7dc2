// Stand-in for the Naver Cafe SDK's profile screen (com.naver.plug.ui.profile.ProfileMainFragmentView), written from
// its presenters (memberprofile.ProfilePresenter for the cafe, member.ProfileInfoPresenter for its lounge, when
// GlinkConfig has a lounge). The host drives it as it would a fragment: setArguments, onCreateView, onViewCreated
// with that view (added to the screen; it creates the presenter and sets its views up, which loads the profile),
// onResume, onPause; and attaches it to a window. Arguments: another member's id (none: the player's
// own profile) and whether it is read-only. Errors and messages show in a line over the screen (getMessageView); a
// spinner shows until the presenter hides it.
package com.naver.plug.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.ui.profile.member.ProfileInfoPresenter;
import com.naver.plug.ui.profile.memberprofile.ProfilePresenter;

public class ProfileMainFragmentView extends FrameLayout {

    private Bundle arguments;
    private ProfileLifecycle presenter;
    private final TextView messageView;
    private final ProgressBar loadingView;

    public static ProfileMainFragmentView newInstance(Context context, String otherMemberUserId, boolean readOnly) {
        Bundle args = new Bundle();
        args.putString("com.naver.glink.OTHERPROFILE_ID", otherMemberUserId);
        args.putBoolean("com.naver.glink.READ_ONLY", readOnly);
        ProfileMainFragmentView fragmentView = new ProfileMainFragmentView(context);
        fragmentView.setArguments(args);
        return fragmentView;
    }

    public ProfileMainFragmentView(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        loadingView = new ProgressBar(context);
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_profile_main, null, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view.getParent() == null) {
            addView(view);
        }
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        presenter = GlinkConfig.getLoungeConfig() != null ? ProfileInfoPresenter.create(this)
                : ProfilePresenter.create(this);
        presenter.setUpViews();
    }

    public void onResume() {
        presenter.onResume();
    }

    public void onPause() {
        presenter.onPause();
    }

    public boolean isOtherMemberProfile() {
        return getOtherMemberUserId() != null;
    }

    public String getOtherMemberUserId() {
        return arguments == null ? null : arguments.getString("com.naver.glink.OTHERPROFILE_ID");
    }

    public boolean isReadOnly() {
        return arguments != null && arguments.getBoolean("com.naver.glink.READ_ONLY");
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public void showError(PlugError error) {
        showMessage(error.errorMessage);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    /** The line that shows errors and messages (gone when there is none). */
    public TextView getMessageView() {
        return messageView;
    }
}
