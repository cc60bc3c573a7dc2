/*
 * Shows a login-failure notice whose single button calls an optional listener and then dismisses
 * the dialog. The layout and button are found by resource name, and the listener is set through
 * the accessor pair at the end.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.account.utils.ResourceUtils;

public class LoginFailTipsDialog extends BaseDialog {
    public LoginFailTipsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by its resource name rather than a generated constant.
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_login_fail");
    }

    @Override
    protected void initView() {
        Button bt_login_fail = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_fail"));
        bt_login_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, the button only closes the dialog.
                if (iLoginFailed != null) {
                    iLoginFailed.loginFailed();
                }
                dismiss();
            }
        });
    }

    public interface ILoginFailed {
        void loginFailed();
    }

    /**
     * The click handler reads this field when the button is pressed, so a listener set after
     * initView still takes effect.
     */
    ILoginFailed iLoginFailed;

    public ILoginFailed getiLoginFailed() {
        return iLoginFailed;
    }

    public void setiLoginFailed(ILoginFailed iLoginFailed) {
        this.iLoginFailed = iLoginFailed;
    }
}
