// Stand-in for the Naver Cafe SDK's nickname dialog (com.naver.plug.ui.dialog.ProfileModifyDialogFragmentView),
// written from its callers (the cafe and lounge profiles): a dialog with the nickname (and the profile image's
// address as its description) and OK. OK sets the logged-in member's nickname in CafeData, closes, and tells the
// listener whether it changed (an empty nickname, or no member logged in, changes nothing).
package com.naver.plug.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

public class ProfileModifyDialogFragmentView extends Dialog {

    public interface OnModifyListener {
        void onModified(boolean modifySuccess);
    }

    public final EditText nicknameEdit;
    public final Button okButton;

    public static ProfileModifyDialogFragmentView create(Context context, Responses.MemberProfileResponse profile,
            OnModifyListener listener) {
        return new ProfileModifyDialogFragmentView(context, profile == null ? "" : profile.nickname,
                profile == null ? null : profile.profileImage, listener);
    }

    public static ProfileModifyDialogFragmentView create(Context context, String nickname, String imageUrl,
            OnModifyListener listener) {
        return new ProfileModifyDialogFragmentView(context, nickname, imageUrl, listener);
    }

    private ProfileModifyDialogFragmentView(final Context context, String shownNickname, String imageUrl,
            final OnModifyListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        nicknameEdit = new EditText(context);
        nicknameEdit.setText(shownNickname);
        nicknameEdit.setContentDescription(imageUrl);
        layout.addView(nicknameEdit);
        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            final String nickname = nicknameEdit.getText().toString().trim();
            new Request<Response>(() -> {
                CafeData.Member member = CafeData.joinedMember();
                if (!nickname.isEmpty()) {
                    member.nickname = nickname;
                }
                return new Response();
            }).execute(context, new RequestListener<Response>() {
                @Override
                public void onFinally(Response response, PlugError error) {
                    dismiss();
                    if (listener != null) {
                        listener.onModified(error == null && !nickname.isEmpty());
                    }
                }
            });
        });
        layout.addView(okButton);
        setContentView(layout);
    }
}
