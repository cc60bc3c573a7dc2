/*
 * Shows a prompt that lets the user either log out to switch account or open account binding, plus
 * a close icon. The constructor flag decides whether the switch button appears. initView looks up
 * the views in rootView and gives each control a handler that dismisses this dialog and then tells
 * the optional listener which choice was made. Switching resets the stored logout and bind state
 * before calling the SDK logout.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

public class SwitchAccountTipsDialog extends BaseDialog {

    private Button bt_switch_tips_switch, bt_switch_tips_bind;
    private ImageView ivCkAccountClose;
    /**
     * Overwritten by the constructor; when true only binding or closing is offered.
     */
    private boolean isForcedBind = true;
    private ILogoutTipsListenter iListenter;

    public SwitchAccountTipsDialog(Activity context, boolean isForcedBind) {
        super(context);
        this.isForcedBind = isForcedBind;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_switch_tips");
    }

    @Override
    protected void initView() {
        bt_switch_tips_switch = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_switch_tips_switch"));
        bt_switch_tips_bind = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_switch_tips_bind"));
        ivCkAccountClose = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "ivCkAccountClose"));
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        bt_switch_tips_switch.setVisibility(isForcedBind ? View.GONE : View.VISIBLE);

        bt_switch_tips_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local state is updated first (logout flag set, bind state cleared to 0) so it is
                // already in place when the SDK logout runs.
                SPUtil.setBoolean(mContext, "isLogoutSucc", true);
                SPAccountUtil.setBindState(mContext, 0L);
                CKSDK.getInstance().onLogout();
                dismiss();
                if (iListenter != null) {
                    iListenter.onLogout();
                }
            }
        });

        bt_switch_tips_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind dialog uses the same Activity and is shown before this one is
                // dismissed, then the show-bind event is submitted or saved.
                BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext);
                bindAccountDialog.show();
                SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);
                dismiss();
                if (iListenter != null) {
                    iListenter.onBind();
                }
            }
        });

        ivCkAccountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iListenter != null) {
                    iListenter.onClosed();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Unlike the close icon, back dismisses without notifying the listener.
        super.onBackPressed();
        dismiss();
    }


    public ILogoutTipsListenter getiListenter() {
        return iListenter;
    }

    /**
     * May stay null; every handler checks before calling it.
     */
    public void setiListenter(ILogoutTipsListenter iListenter) {
        this.iListenter = iListenter;
    }

    /**
     * Reports which action the user picked in this dialog.
     */
    public interface ILogoutTipsListenter {
        void onBind();

        void onLogout();

        void onClosed();
    }
}
