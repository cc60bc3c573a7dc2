/*
 * Links the account center to CKSDK. initSDK keeps the activity and initializes the center. login
 * maps the center's result codes to CKSDK login, logout or error calls. logout and bindAccount act
 * on flags kept in local preferences. All later calls use the stored activity, so initSDK must run
 * first.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.thirdlogin.FBLoginSDKV2;
import com.ck.sdk.account.thirdlogin.GoogleLoginV2;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.BindAccountTipsDialog;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

/**
 * 账号服入口：CKAccountUser 通过它使用 CKAccountCenter，并把账号结果交给 CKSDK
 */
public class CKAccountSDK {
    private static final String TAG = "CKAccountSDK";
    private static CKAccountSDK instance;
    /**
     * Set by initSDK and passed as the context to each preference read and write and to the
     * dialogs; it is null until then.
     */
    private Activity mActivity;

    public static CKAccountSDK getInstance() {
        if (instance == null) {
            instance = new CKAccountSDK();
        }
        return instance;
    }

    public void initSDK(Activity activity, SDKParams params) {
        this.mActivity = activity;
        CKAccountCenter.getInstance().init(activity, CKAccountCenter.getInstance().getInitParam());
    }

    public void login() {
        CKAccountCenter.getInstance().login(new UserCallback() {
            @Override
            public void onFinish(UserResult result) {
                LogUtil.iT(TAG, "onFinish code:" + result.code);
                if (result.code == UserResult.USER_RESULT_LOGIN_SUCC) {
                    // On success the username is saved under SID. CKSDK then gets a LoginResult
                    // whose uid is that username and whose channel and app ids become strings by
                    // concatenation.
                    SPUtil.setString(mActivity, SPUtil.SID, result.username);
                    CKSDK.getInstance().onLoginResult(new LoginResult(result.username,
                            CKSDK.getInstance().getCurrChannel() + "", result.token, CKSDK.getInstance().getCKAppID() + ""));
                } else if (result.code == UserResult.USER_RESULT_LOGOUT) {
                    CKSDK.getInstance().onLogout();
                } else {
                    // Any code other than login success or logout reaches CKSDK as result 5,
                    // carrying the center's message.
                    CKSDK.getInstance().onResult(5, result.msg);
                }
            }
        });
    }

    public void submitExtendData(UserExtraData extraData) {
        // 角色数据由 CKUser 上报，账号服无需处理
        LogUtil.iT(TAG, "submitExtendData");
    }

    public void showAccountCenter() {
        CKAccountCenter.getInstance().showAccountCenter();
    }

    /**
     * 登出，同账号中心的退出登录
     */
    public void logout() {
        // Local state is cleared first, so by the time CKSDK.onLogout runs the logout flag is set
        // and the bind state is 0.
        SPUtil.setBoolean(mActivity, SPUtil.LOGOUTSUC, true);
        GoogleLoginV2.getInstance(mActivity).logout();
        FBLoginSDKV2.getInstance(mActivity).logout();
        SPAccountUtil.setBindState(mActivity, 0);
        // The saved token is removed only when nothing is stored under the current login uid's
        // key.
        if (TextUtils.isEmpty(SPAccountUtil.getString(mActivity, SPAccountUtil.getLoginUid(mActivity), ""))) {
            SPAccountUtil.remove(mActivity, "ckaccount_user_token");
        }
        CKSDK.getInstance().onLogout();
    }

    /**
     * 绑定账号：支付后提示绑定，否则直接打开绑定页
     */
    public void bindAccount() {
        // The tips flag is one-shot: it is reset before the tips dialog opens, so the next call
        // shows the bind dialog unless the flag is set again.
        if (SPUtil.getBoolean(mActivity, SPUtil.SHOWBINDTIPS, false)) {
            SPUtil.setBoolean(mActivity, SPUtil.SHOWBINDTIPS, false);
            new BindAccountTipsDialog(mActivity).show();
        } else {
            new BindAccountDialog(mActivity).show();
        }
    }
}
