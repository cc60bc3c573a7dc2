/*
 * Shows a login chooser with Facebook, Google, Twitter and the SDK's own CK account. The server
 * flags in InitParam, read once in the constructor, decide which third-party rows are visible. A
 * click stores the platform in loginType and hands the login to the shared SwitchThirdAccountUtil.
 * Its callback reports success or failure to SubmitExtraDataUtil according to loginType, and
 * closes the dialog only on success. The CK row opens CKAccountLoginDialog instead and closes this
 * one. INSTANCE tracks the open dialog and is cleared in dismiss.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class LoginDialog extends BaseDialog implements View.OnClickListener {
    private final static String TAG = LoginDialog.class.getSimpleName();
    /**
     * Set in the constructor and set to null in dismiss.
     */
    public static LoginDialog INSTANCE;

    /** 获取 后台配置信息 */
    private InitParam initParam;
    private LinearLayout ll_switch_fblogin, ll_switch_gglogin, ll_switch_twlogin, ll_switch_cklogin;
    private ImageView iv_switch_close;
    private TwitterLoginButton bt_switch_twlogin;


    /** 保存登录类型 */
    private int loginType;

    /**
     * Registered with SwitchThirdAccountUtil in twitterLogin. Both outcomes submit an event for
     * the platform in loginType, and only success dismisses, so after a failure the user can pick
     * another option.
     */
    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            LogUtil.iT(TAG, "switchSuccess");
            // 统计
            submitLogInEvent(true);

            dismiss();
        }

        @Override
        public void switchFail() {
            LogUtil.iT(TAG, "switchFail");
            // 统计
            submitLogInEvent(false);


        }
    };

    public LoginDialog(Activity context) {
        super(context);

        INSTANCE = this;
        // Read once here, so later changes to the init parameters are not seen by this dialog.
        initParam = CKAccountCenter.getInstance().getInitParam();

        // Called with the activity before the layout is built; the return value is not used.
        TwitterLoginSDK.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_switch_account");
    }

    @Override
    protected void initView() {
        ll_switch_fblogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_switch_fblogin"));
        ll_switch_twlogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_switch_twlogin"));
        ll_switch_gglogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_switch_gglogin"));
        ll_switch_cklogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_switch_cklogin"));

        bt_switch_twlogin = (TwitterLoginButton) rootView.findViewById(ResourceUtils.getId(mContext, "bt_switch_twlogin"));
        iv_switch_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_switch_close"));

        iv_switch_close.setOnClickListener(this);
        ll_switch_fblogin.setOnClickListener(this);
        ll_switch_cklogin.setOnClickListener(this);
        ll_switch_gglogin.setOnClickListener(this);
        // The Twitter button also gets this listener, and onClick only records the platform for
        // it.
        bt_switch_twlogin.setOnClickListener(this);


        // Facebook、Google、Twitter 按钮
        initThirdLogin();
    }

    /**
     * Facebook、Google、Twitter 按钮
     */
    private void initThirdLogin() {
        // A row is shown only when its flag is exactly 1; any other value hides it. The CK row's
        // visibility is not changed here.
        ll_switch_fblogin.setVisibility((1 == initParam.getOpenFBLogin()) ? View.VISIBLE : View.GONE);
        ll_switch_gglogin.setVisibility((1 == initParam.getOpenGoogleLogin()) ? View.VISIBLE : View.GONE);
        ll_switch_twlogin.setVisibility((1 == initParam.getOpenTwitterLogin()) ? View.VISIBLE : View.GONE);
        twitterLogin();
    }

    private void twitterLogin() {
        // Text, typeface and pixel size are set on the Twitter button; the size comes from the
        // dimen resource found through UniR.
        bt_switch_twlogin.setText(ResourceUtils.getStringId(mContext, "twitter"));
        bt_switch_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        bt_switch_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UniR.getDimenId("ck_account_text_size")));
        // The util comes from getInstance, as in onClick, so switch results for the buttons
        // handled there come back to switchAccountCallBack.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        SwitchThirdAccountUtil.getInstance(mContext).initSwitchTwitterLoginButton(bt_switch_twlogin);
    }

    /** 上传登陆事件 */
    protected void submitLogInEvent(boolean suc) {
        // If loginType matches none of the three platforms, for example after the CK row, no event
        // is submitted.
        if (ThirdPlatFromType.FB.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_FB_LOGIN_SUC : AccountConstants.TYPE_FB_LOGIN_FAIL);
        } else if (ThirdPlatFromType.Google.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_GG_LOGIN_SUC : AccountConstants.TYPE_GG_LOGIN_FAIL);
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(suc ? AccountConstants.TYPE_TW_LOGIN_SUC : AccountConstants.TYPE_TW_LOGIN_FAIL);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at run time, so they are compared in an if-else chain rather
        // than a switch.
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "ll_switch_fblogin")) {
            loginType = ThirdPlatFromType.FB.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.FB.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_switch_gglogin")) {
            loginType = ThirdPlatFromType.Google.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.Google.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_switch_cklogin")) {
            // The CK dialog is shown before this one is dismissed. No switch request is made here,
            // so the switch callback does not run for this choice.
            CKAccountLoginDialog ckAccountLoginDialog = new CKAccountLoginDialog(mContext);
            ckAccountLoginDialog.show();
            loginType = ThirdPlatFromType.CK.index;
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_CK_LOGIN);

            dismiss();
        } else if (id == ResourceUtils.getId(mContext, "iv_switch_close")) {
            dismiss();
        } else if (id == ResourceUtils.getId(mContext, "bt_switch_twlogin")) {
            loginType = ThirdPlatFromType.Twitter.index;
            // Only the auth event is sent here; switchAccount is not called for Twitter. The
            // button was set up in twitterLogin through initSwitchTwitterLoginButton.
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared so the static field never keeps a closed dialog.
        INSTANCE = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back only closes the chooser; unlike the recovery dialog, no other dialog is opened.
        dismiss();
    }
}
