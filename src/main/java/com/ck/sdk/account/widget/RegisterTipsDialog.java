/*
 * Confirms that the user wants to leave the current session to register. Cancel only dismisses the
 * dialog. Confirm dismisses it, stores "is_register" as true, calls the SDK's onLogout and
 * finishes the host Activity.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;

public class RegisterTipsDialog extends BaseDialog {

    protected static final String TAG = "RegisterTipsDialog";

    private Button bt_registertips_cancel, bt_registertips_confirm;

    public RegisterTipsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_register_tips");
    }

    @Override
    protected void initView() {
        bt_registertips_cancel = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_registertips_cancel"));
        bt_registertips_confirm = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_registertips_confirm"));

        bt_registertips_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "bt_registertips_cancel");
                dismiss();
            }
        });

        bt_registertips_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                // The flag is written before onLogout and finish run, so it is already stored
                // while logout proceeds. RegisterDialog clears it to false again.
                SPAccountUtil.setBoolean(mContext, "is_register", true);
                CKSDK.getInstance().onLogout();
                // Ends the Activity the dialog was built with, after logout has been requested.
                mContext.finish();
            }
        });

    }
}
