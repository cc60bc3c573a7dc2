/*
 * Shows a dialog that offers to bind the current session to a CK account, Facebook, Google or
 * Twitter. Each option is shown or hidden by the init parameters, and its enabled state and label
 * come from a stored long bind state. Facebook and Google clicks record the platform in bindType
 * and pass it to BindThirdAccountUtil, while the Twitter button is handed to that util in
 * twitterLogin. The util reports back through bindAccountCallBack, which submits a success or
 * failure event for the platform held in bindType. Closing, pressing back or a successful bind
 * forwards any held LoginResult to CKSDK before dismissing.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.thirdlogin.BindThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/*
 * 绑定账号
 */
public class BindAccountDialog extends BaseDialog implements View.OnClickListener {

    protected static final String TAG = BindAccountDialog.class.getSimpleName();
    private LinearLayout ll_bind_ckaccount;
    private TextView tv_bind_ckaccount;
    private TextView tv_bind_gglogin;
    private TextView tv_bind_fblogin;
    private TwitterLoginButton bt_bind_twlogin;
    private ImageView iv_bind_close;
    /**
     * Null when the one-argument constructor is used; when set, it is forwarded to CKSDK on close,
     * back or bind success, and handed on to BindCKAccountDialog.
     */
    LoginResult loginResult;
    private InitParam initParam;
    /**
     * Stays -1 until an option is clicked; SubmitBindState submits nothing for a value that
     * matches none of the FB, Google or Twitter indexes, so -1 and the CK index report nothing.
     */
    private int bindType = -1;
    private LinearLayout ll_bind_gglogin;
    private LinearLayout ll_bind_fblogin;
    private LinearLayout ll_bind_twlogin;
    public BindAccountDialog(Activity context) {
        super(context);
        // initThirdLogin reads this to decide which third-party rows are visible.
        initParam = CKAccountCenter.getInstance().getInitParam();
        TwitterLoginSDK.getInstance(context);
    }

    public BindAccountDialog(Activity context, LoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
        initParam = CKAccountCenter.getInstance().getInitParam();
        TwitterLoginSDK.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_account");
    }

    @Override
    protected void initView() {
        ll_bind_fblogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_fblogin"));
        ll_bind_twlogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_twlogin"));
        ll_bind_gglogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_gglogin"));
        ll_bind_ckaccount = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_ckaccount"));
        bt_bind_twlogin = (TwitterLoginButton) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_twlogin"));
        iv_bind_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_close"));
        tv_bind_fblogin = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_fblogin"));
        tv_bind_gglogin = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_gglogin"));
        tv_bind_ckaccount = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_ckaccount"));
        iv_bind_close.setOnClickListener(this);
        ll_bind_fblogin.setOnClickListener(this);
        ll_bind_gglogin.setOnClickListener(this);
        ll_bind_ckaccount.setOnClickListener(this);
        bt_bind_twlogin.setOnClickListener(this);
        initThirdLogin();
        twitterLogin();

    }


    /*
     * 根据后台的设置，初始化第三方登录开关
     * */
    private void initThirdLogin() {
        // A row is visible only when its switch equals exactly 1; any other value hides it.
        ll_bind_fblogin.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_bind_gglogin.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_bind_twlogin.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        // Read once per initView; the labels are not refreshed when a bind succeeds, because the
        // dialog is dismissed instead.
        long bindState = SPAccountUtil.getBindState(mContext);
        ll_bind_ckaccount.setEnabled(!AppUtil.isBindCK(bindState));
        ll_bind_fblogin.setEnabled(!AppUtil.isBindFB(bindState));
        ll_bind_gglogin.setEnabled(!AppUtil.isBindGoogle(bindState));
        ll_bind_twlogin.setEnabled(!AppUtil.isBindTW(bindState));
        // The Twitter button is disabled as well as its row, because the button carries its own
        // click handling.
        bt_bind_twlogin.setEnabled(!AppUtil.isBindTW(bindState));
        String ck_account_bind_fb = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_fb"));
        String ck_account_bind_twitter = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_twitter"));
        String ck_account_bind_google = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_google"));
        String ck_account_bind_ckaccount = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_ckaccount"));
        String ck_account_bound_fb = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_fb"));
        String ck_account_bound_tw = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_tw"));
        String ck_account_bound_google = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_google"));
        String ck_account_bound_ck = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_ck"));
        // Each label shows the "bound" text when that platform is already bound and the "bind"
        // prompt otherwise.
        tv_bind_ckaccount.setText(AppUtil.isBindCK(bindState) ? ck_account_bound_ck :ck_account_bind_ckaccount );
        tv_bind_fblogin.setText(AppUtil.isBindFB(bindState) ? ck_account_bound_fb : ck_account_bind_fb);
        tv_bind_gglogin.setText(AppUtil.isBindGoogle(bindState) ? ck_account_bound_google : ck_account_bind_google);
        bt_bind_twlogin.setText(AppUtil.isBindTW(bindState) ? ck_account_bound_tw : ck_account_bind_twitter);
    }

    /*
     * 绑定状态提交
     * */
    private void SubmitBindState(boolean isSuc) {
        LogUtil.iT(TAG, "bindType:" + bindType);
        if (bindType == ThirdPlatFromType.FB.index) {
            SubmitExtraDataUtil.submitOrSaveData(isSuc ? AccountConstants.TYPE_FB_BIND_SUC : AccountConstants.TYPE_FB_BIND_FAIL);
        } else if (bindType == ThirdPlatFromType.Google.index) {
            SubmitExtraDataUtil.submitOrSaveData(isSuc ? AccountConstants.TYPE_GG_BIND_SUC : AccountConstants.TYPE_GG_BIND_FAIL);
        } else if (bindType == ThirdPlatFromType.Twitter.index) {
            SubmitExtraDataUtil.submitOrSaveData(isSuc ? AccountConstants.TYPE_TW_BIND_SUC : AccountConstants.TYPE_TW_BIND_FAIL);
        }
    }

    /*
     * twitter登录
     * */
    private void twitterLogin() {
            LogUtil.iT(TAG, "twitterLogin:");
            bt_bind_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            bt_bind_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UniR.getDimenId("ck_account_text_size")));
            // The callback is set before the button is initialised, so results from the Twitter
            // flow reach bindAccountCallBack.
            BindThirdAccountUtil.getInstance(mContext).setBindCallBack(bindAccountCallBack);
            BindThirdAccountUtil.getInstance(mContext).initBindTwitterLoginButton(bt_bind_twlogin);
    }

    @Override
    public void onClick(View v) {
        // IDs are resolved by name at runtime, so they are compared in an if-chain rather than a
        // switch on constants.
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "ll_bind_fblogin")) {
            bindType = ThirdPlatFromType.FB.index;
            LogUtil.iT(TAG, "fb登录");
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.FB.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_bind_gglogin")) {
            LogUtil.iT(TAG, "谷歌登录");
            bindType = ThirdPlatFromType.Google.index;
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.Google.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_bind_ckaccount")) {
            LogUtil.iT(TAG, "创酷账号绑定");
            bindType = ThirdPlatFromType.CK.index;
            // The CK path opens its own dialog and passes loginResult into it, so this dialog
            // dismisses without forwarding the result to CKSDK.
            BindCKAccountDialog bindCKAccountDialog = new BindCKAccountDialog(mContext, loginResult);
            bindCKAccountDialog.show();
            dismiss();
        } else if (id == ResourceUtils.getId(mContext, "iv_bind_close")) {
            if (loginResult != null) {
                CKSDK.getInstance().onLoginResult(loginResult);
            }
            dismiss();
        } else if (id == ResourceUtils.getId(mContext, "bt_bind_twlogin")) {
            LogUtil.iT(TAG, "bt_bind_twlogin");
            bindType = ThirdPlatFromType.Twitter.index;
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same as the close icon: the held login result is passed on before the dialog goes away.
        if (loginResult != null) {
            CKSDK.getInstance().onLoginResult(loginResult);
        }
        dismiss();
    }

    /**
     * On success it reports, forwards loginResult and closes; on failure it only reports, leaving
     * the dialog open so the player can try another option. The bindState argument is only logged.
     */
    BindAccountCallBack bindAccountCallBack = new BindAccountCallBack() {
        @Override
        public void bindSuccess(long bindState) {
            LogUtil.iT(TAG, "bindState:" + bindState);
            SubmitBindState(true);
            if (loginResult != null) {
                CKSDK.getInstance().onLoginResult(loginResult);
            }
            dismiss();
        }

        @Override
        public void bindFail() {
            LogUtil.iT(TAG, "bindFail:");
            SubmitBindState(false);
        }
    };
}
