/*
 * Links a Facebook, Google or Twitter account to the account the player is already logged into.
 * bindAccount records the platform and starts Facebook or Google login with bindAuthCallBack,
 * while initBindTwitterLoginButton wires a Twitter button to the same callback. On authorization
 * success, the third-party id and token are sent to ApiClient.bindThirdAccount together with the
 * stored SDK login uid and token. bindRequestGsonCallback then turns the server reply into a
 * result for the game, local storage and an optional BindAccountCallBack. Set that callback with
 * setBindCallBack before binding if the caller wants the outcome.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class BindThirdAccountUtil {

    private static final String TAG = BindThirdAccountUtil.class.getSimpleName();
    /**
     * Created lazily by the first getInstance call; later calls reuse it and only swap the
     * activity.
     */
    private static BindThirdAccountUtil instance;
    private BindAccountCallBack bindAccountCallBack;
    private Activity context;

    public static int authResultTypeBind = 2;
    /**
     * Written only by bindAccount; the failure branch of the bind reply reads it to decide which
     * provider to log out of.
     */
    private int platFormtype;

    public static BindThirdAccountUtil getInstance(Activity context) {
        if(instance == null) {
            instance = new BindThirdAccountUtil(context);

        }
        // The activity is replaced on every call, so toasts and shared-preference writes use the
        // most recent caller's activity.
        instance.context = context;
        return instance;
    }

    private BindThirdAccountUtil(Activity context) {
        this.context = context;

    }
    public void setBindCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }
    public void initBindTwitterLoginButton(TwitterLoginButton btnTwitterLogin) {
        LogUtil.iT(TAG,"context:"+context);
        // Twitter authorization results go through the same bindAuthCallBack as Facebook and
        // Google, so they end in the same bind request.
        TwitterLoginSDK.getInstance(context).initTwitterCallBack(btnTwitterLogin, bindAuthCallBack);
    }
    public void bindAccount(int platFormtype) {
        this.platFormtype = platFormtype;
        // Any index other than Facebook or Google starts nothing here.
        if(platFormtype ==ThirdPlatFromType.FB.index) {
            // FB授权
            FBLoginSDKV2.getInstance(context).login(bindAuthCallBack);
        } else if(platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginV2.getInstance(context).login(bindAuthCallBack);
        }
    }
    /**
     * 授权回调
     */
    AuthCallBack bindAuthCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormtype) {
            LogUtil.iT(TAG, "authSuccess  platFormtype="+platFormtype);
            // 授权成功后调用绑定接口
            String thirdAccountId = jsonObject.optString("thirdId");
            String thirdAccountToken = jsonObject.optString("thirdToken");
            // The bind request pairs the third-party credentials with the SDK session saved by an
            // earlier login, read from shared preferences.
            String loginUid = SPAccountUtil.getLoginUid(context);
            String loginToken = SPAccountUtil.getLoginToken(context);
            ApiClient.bindThirdAccount(platFormtype, loginUid, loginToken, thirdAccountId, thirdAccountToken, bindRequestGsonCallback);
        }

        @Override
        public void authFailed() {

        }
    };
    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            if(response.result.code == ApiClient.SUCCUSS_CODE) {
                onBindSuccess(response.user.bindState);
                // The stored bind state is read before it is overwritten below, so this check must
                // stay above setBindState. For example, stored 0 and returned 1 fires the event
                // once; stored 1 and returned 1 does not.
                if(response.user.bindState > 0 && SPAccountUtil.getBindState(context) == 0) {
                    // 绑定账号成功后,首次绑定上报
                    CKAppEvents.getInstance().setEvent("First_BindAccount");
                }
                // 回调给游戏参数
                CKSDK.getInstance().onBindResult(response.user.bindState);
                // 保存到sp
                SPAccountUtil.setBindState(context,response.user.bindState);
                // The same bind state is also kept under the plain key "bindstate", next to the
                // account-scoped copy.
                SPUtil.setLong(context,"bindstate",response.user.bindState);//绑定状态保存本地
                Toast.makeText(context,response.result.message, Toast.LENGTH_SHORT).show();
            } else {
                // 退出第三方账号,让它重新登录
                if(platFormtype == ThirdPlatFromType.Google.index) {
                    GoogleLoginV2.getInstance(context).logout();
                } else if(platFormtype == ThirdPlatFromType.FB.index) {
                    FBLoginSDKV2.getInstance(context).logout();
                }
                LogUtil.iT(TAG, "bindRequestGsonCallback 错误信息："+response.result.message);
                Toast.makeText(context,response.result.message, Toast.LENGTH_SHORT).show();
                onBindFail();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // On a transport error there is no toast and no provider logout; only the failure
            // callback runs.
            LogUtil.iT(TAG, "onError()="+e.toString());
            onBindFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);

        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }
    };

    /**
     * The null check lets a bind run even when setBindCallBack was never called.
     */
    private void onBindSuccess(long bindState) {
        if(bindAccountCallBack != null) {
            bindAccountCallBack.bindSuccess(bindState);
        }
    }
    private void onBindFail() {
        if(bindAccountCallBack != null) {
            bindAccountCallBack.bindFail();
        }
    }

}
