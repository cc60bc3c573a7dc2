/*
 * Switches the signed-in account to a Facebook, Google or Twitter identity. A provider login,
 * started by switchAccount or by the Twitter button wired in initSwitchTwitterLoginButton, reports
 * to switchCallBack. That callback records a login event and posts the provider id and token to
 * ApiClient.switchAccount, whose reply arrives in switchRequestGsonCallback. On success the
 * reply's user and session fields are saved to preferences, then analytics and the game-facing
 * user callback are told; the optional SwitchAccountCallBack hears success or failure. One shared
 * instance holds the current Activity and a progress dialog shown while the request runs.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.CustomDialog;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class SwitchThirdAccountUtil {
    private static SwitchThirdAccountUtil instance;
    private static final String TAG = SwitchThirdAccountUtil.class.getSimpleName();

    public static int authResultTypeSwith = 1;
    private Activity context;
    private int authPlatFormType;

    private CustomDialog progressDialog;

    private SwitchAccountCallBack switchAccountCallBack;

    /**
     * Lazily creates the shared instance. When a different Activity is passed later, the context
     * and the dialog are both replaced, so the dialog is always built on the Activity last handed
     * in. Passing the same Activity keeps the existing dialog.
     */
    public static SwitchThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new SwitchThirdAccountUtil(context);
        } else if (instance.context != context) {
            instance.context = context;
            instance.progressDialog = new CustomDialog(context, UniR.getStyleId("CustomDialog"));
        }
        return instance;
    }

    private SwitchThirdAccountUtil(Activity context) {
        this.context = context;

        progressDialog = new CustomDialog(this.context, UniR.getStyleId("CustomDialog"));
    }

    public void setSwitchAccountCallBack(SwitchAccountCallBack switchAccountCallBack) {
        this.switchAccountCallBack = switchAccountCallBack;
    }

    /**
     * Twitter has no branch in switchAccount. The button starts its own login, and TwitterLoginSDK
     * later calls switchCallBack with the Twitter index.
     */
    public void initSwitchTwitterLoginButton(TwitterLoginButton btnTwitterLogin) {
        TwitterLoginSDK.getInstance(context).initTwitterCallBack(btnTwitterLogin, switchCallBack);
    }

    /**
     * Only the FB and Google indices start a login. Any other value, Twitter included, returns
     * without doing anything.
     */
    public void switchAccount(int platFormtype) {
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginSDKV2.getInstance(context).login(switchCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginV2.getInstance(context).login(switchCallBack);
        }
    }

    /**
     * Shared by all three providers. It expects the JSON keys "thirdId" and "thirdToken";
     * optString means a missing key does not throw here.
     */
    AuthCallBack switchCallBack = new AuthCallBack() {

        @Override
        public void authSuccess(JSONObject jsonObject, int platFormType) {
            authPlatFormType = platFormType;

            LogUtil.iT(TAG, "switchCallBack");

            String thirdAccountId = jsonObject.optString("thirdId");
            String thirdAccountToken = jsonObject.optString("thirdToken");
            // The login event is submitted before the server request, so it is recorded even if
            // the switch later fails.
            submitLogInEvent(platFormType);
            ApiClient.switchAccount(thirdAccountId, platFormType, thirdAccountToken, "", switchRequestGsonCallback);

        }

        // A failed provider authorization ends here without calling onSwitchFail or showing
        // anything.
        @Override
        public void authFailed() {

        }
    };

    /**
     * The request lifecycle runs in this order: onBefore shows the progress dialog, then
     * onResponse or onError, then onAfter dismisses it.
     */
    GsonCallback switchRequestGsonCallback = new GsonCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            onSwitchFail();

        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.code;
            if (code == ApiClient.SUCCUSS_CODE) {
                onSwitchSuccess();
                // The check must run before setBindState below overwrites the stored value. For
                // example, stored 0 and a server bindState of 2 fires the event, then 2 is stored,
                // so a later switch does not fire it again.
                if (response.user.bindState > 0 && SPAccountUtil.getBindState(context) == 0) {
                    CKAppEvents.getInstance().setEvent("First_BindAccount");
                }
                // The username is cached only when it is non-empty and AppUtil.isBindCK accepts
                // the bind state. Otherwise the previously stored username stays.
                if (!TextUtils.isEmpty(response.user.username) && AppUtil.isBindCK(response.user.bindState)) {
                    SPAccountUtil.setString(context, response.user.userId, response.user.username);
                    SPAccountUtil.setUsername(context, response.user.username);
                }
                SPUtil.setBoolean(context, "isLogoutSucc", false);
                SPAccountUtil.setLoginUid(context, response.user.userId);
                SPAccountUtil.setLoginToken(context, response.session.loginToken);

                // The bind state is written to two separate stores, SPAccountUtil and the
                // "bindstate" key in SPUtil, so both stay in step.
                SPAccountUtil.setBindState(context, response.user.bindState);
                SPUtil.setLong(context, "bindstate", response.user.bindState);

                SPAccountUtil.setEmail(context, response.user.email);
                SPAccountUtil.setToken(context, response.session.accessToken);


                CKSDK.getInstance().onBindResult(response.user.bindState);

                UserResult userResult = new UserResult();
                userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
                // The username field carries the user id, not the name, and that id is what the
                // register and login events receive.
                userResult.username = response.user.userId;
                userResult.token = response.session.accessToken;
                userResult.number = response.user.number;
                userResult.time = response.user.time;
                LogUtil.iT("userResult.username", userResult.username);
                // Registration is reported only on the server-flagged first login, and always
                // before the login event.
                if(response.user.firstLogin == 1){//判断是否是首次登录
                    CKAppEvents.getInstance().register(userResult.username);
                }
                CKAppEvents.getInstance().login(userResult.username);
                CKAccountCenter.getInstance().senduserCallback(userResult);//返回游戏层-登录成功回调

            } else {
                // The mapped error text is only logged; the user sees the server's own message in
                // the toast.
                String errMsg = ApiClient.getErrorMsg(context, code);
                LogUtil.iT(TAG, "switchRequestGsonCallback 错误信息：" + errMsg);
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show();
                onSwitchFail();
            }
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };


    /**
     * Maps a platform index to its login event type. An unknown index submits nothing.
     */
    protected void submitLogInEvent(int loginType) {
        if (ThirdPlatFromType.FB.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_FB_LOGIN);
        } else if (ThirdPlatFromType.Google.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GG_LOGIN);
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_LOGIN);
        }
    }


    private void onSwitchSuccess() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchSuccess();
        }
    }

    /**
     * Both notifiers do nothing when no SwitchAccountCallBack has been set.
     */
    private void onSwitchFail() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchFail();
        }
    }
}
