/*
 * Offers the sign-up routes: Facebook, Google and Twitter accounts, each shown only when the init
 * parameters enable it, or the SDK's own account registration. Facebook and Google clicks go to
 * the shared SwitchThirdAccountUtil with the platform index. The Twitter button is handed to that
 * same util, which reports back through switchAccountCallBack. Choosing the SDK account opens
 * RegisterCKAccountDialog in place of this dialog.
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
import com.ck.sdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class RegisterDialog extends BaseDialog implements View.OnClickListener {

    protected String TAG;
    private TwitterLoginButton bt_register_tw;
    private ImageView iv_register_close;
    private LinearLayout ll_register_fb, ll_register_tw, ll_register_google, ll_register_cklogin;

    private InitParam initParam;

    public RegisterDialog(Activity context) {
        super(context);
        // initThirdLogin reads this object's flags, so the account center must already hold an
        // InitParam when this dialog is built.
        initParam = CKAccountCenter.getInstance().getInitParam();
        // The returned instance is not kept; only the call itself matters here.
        TwitterLoginSDK.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_register_account");
    }

    @Override
    protected void initView() {
        // Resets the same "is_register" preference that RegisterTipsDialog sets to true, so
        // opening this dialog clears any earlier confirmation.
        SPAccountUtil.setBoolean(mContext, "is_register", false);

        iv_register_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_register_close"));
        ll_register_fb = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_register_fb"));
        ll_register_tw = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_register_tw"));
        ll_register_google = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_register_google"));
        ll_register_cklogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_register_cklogin"));
        bt_register_tw = (TwitterLoginButton) rootView.findViewById(ResourceUtils.getId(mContext, "bt_register_tw"));

        iv_register_close.setOnClickListener(this);
        ll_register_fb.setOnClickListener(this);
        ll_register_google.setOnClickListener(this);
        // The Twitter row gets no click listener; its TwitterLoginButton is wired through
        // initSwitchTwitterLoginButton in twitterLogin instead.
        ll_register_cklogin.setOnClickListener(this);

        initThirdLogin();
        twitterLogin();
    }

    private void initThirdLogin() {

        // Only a value of exactly 1 shows a row; any other value uses GONE, so a hidden row takes
        // no space in the layout.
        ll_register_fb.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_register_google.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_register_tw.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
    }

    private void twitterLogin() {
        bt_register_tw.setText(ResourceUtils.getStringId(mContext, "twitter"));
        bt_register_tw.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // getDimensionPixelSize already returns pixels, so the unit is PX to keep the size from
        // being scaled a second time.
        bt_register_tw.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(UniR.getDimenId("ck_account_text_size")));

        // The callback is registered before the button is wired, so it is in place before any
        // Twitter result can arrive.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        SwitchThirdAccountUtil.getInstance(mContext).initSwitchTwitterLoginButton(bt_register_tw);
    }


    @Override
    public void onClick(View v) {
        // The ids are looked up by name at runtime, not as compile-time constants, which is why
        // this is an if-else chain and not a switch.
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "iv_register_close")) {
            cancel();

        } else if (id == ResourceUtils.getId(mContext, "ll_register_fb")) {
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.FB.index);

        } else if (id == ResourceUtils.getId(mContext, "ll_register_google")) {
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.Google.index);

        } else if (id == ResourceUtils.getId(mContext, "ll_register_cklogin")) {
            // The new dialog is shown before this one is cancelled, so the user is not left
            // without an open dialog between the two.
            RegisterCKAccountDialog registerCKAccountDialog = new RegisterCKAccountDialog(mContext);
            registerCKAccountDialog.show();
            cancel();
        }

    }


    /**
     * On success the dialog closes. On failure it stays open, so the user can pick another route.
     */
    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            LogUtil.iT(TAG, "switchSuccess");
            cancel();
        }

        @Override
        public void switchFail() {
            LogUtil.iT(TAG, "switchFail");
        }
    };


}
