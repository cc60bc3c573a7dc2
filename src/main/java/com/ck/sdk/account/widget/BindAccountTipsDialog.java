/*
 * Asks the player whether to bind their account. "No" and the close icon both forward any held
 * LoginResult to CKSDK and dismiss. "OK" dismisses, reports TYPE_SHOW_BIND and opens
 * BindAccountDialog with the same LoginResult.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

public class BindAccountTipsDialog extends BaseDialog {
    private Button bt_bindtips_no;
    private Button bt_bindtips_ok;
    private ImageView iv_bindtips_close;
    /**
     * Null with the one-argument constructor, in which case none of the buttons forwards a login
     * result.
     */
    private LoginResult loginResult;
    public BindAccountTipsDialog(Activity context) {
        super(context);
    }

    public BindAccountTipsDialog(Activity context,LoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_account_tips");
    }

    @Override
    protected void initView() {
        bt_bindtips_no = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bindtips_no"));
        bt_bindtips_ok = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bindtips_ok"));
        iv_bindtips_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bindtips_close"));
        bt_bindtips_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(loginResult!=null) {
                    CKSDK.getInstance().onLoginResult(loginResult);
                }
                dismiss();
            }
        });

        iv_bindtips_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(loginResult!=null){
                    CKSDK.getInstance().onLoginResult(loginResult);
                }
                dismiss();
            }
        });
        bt_bindtips_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button does not call onLoginResult itself; the result goes to
                // BindAccountDialog, which forwards it when closed, backed out of, or after a
                // successful bind.
                dismiss();
                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);
                BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext, loginResult);
                bindAccountDialog.show();
            }
        });
    }
}
