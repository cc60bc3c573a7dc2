/*
 * Holds one lazily built Twitter login helper. When the account init parameters enable Twitter, it
 * starts Twitter's SDK with the key and secret from the SDK params. It also registers an
 * activity-result hook that forwards results to the login button. initTwitterCallBack then
 * attaches the button and an AuthCallBack. A successful sign-in becomes a JSON object with
 * "thirdId" and "thirdToken" passed to authSuccess with the Twitter index, while a failure submits
 * an event and calls authFailed. The hook forwards nothing until a button has been attached.
 */
package com.ck.sdk.account.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKParams;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 *    Twitter  登录管理
 */


public class TwitterLoginSDK {
    private static TwitterLoginSDK instance;
    private static final String TAG = TwitterLoginSDK.class.getSimpleName();

    private AuthCallBack authCallback;



    private TwitterLoginButton btnTwitterLogin;

    private Context context;

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static TwitterLoginSDK getInstance(Context context) {
        if (instance == null) {
            instance = new TwitterLoginSDK(context);
        }
        return instance;
    }

    private TwitterLoginSDK(Context context) {
        this.context = context;

        LogUtil.iT(TAG, "context:" + context);

        final InitParam initParam = CKAccountCenter.getInstance().getInitParam();
        // When the flag is not 1, nothing is initialized and no activity-result hook is
        // registered, so button results are never forwarded.
        if (initParam.getOpenTwitterLogin() == 1) {
            LogUtil.iT(TAG, "Twitter初始化sdk");

            SDKParams params = CKSDK.getInstance().getSDKParams();
            String twitterKey = params.getString("Twitter_key");
            // Both credentials come from the SDK params under these exact key names.
            String twitterSercert = params.getString("Twitter_sercert");

            TwitterConfig config = new TwitterConfig.Builder(this.context)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSercert))
                    .debug(false)
                    .build();
            Twitter.initialize(config);


            // The hook is created once, in the constructor, but reads the btnTwitterLogin field on
            // each result, so it picks up whichever button was attached most recently.
            CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    // The button is only set later by initTwitterCallBack, so results arriving
                    // before that are dropped.
                    if (btnTwitterLogin != null) {
                        if (initParam.getOpenTwitterLogin() == 1) {
                            LogUtil.iT(TAG, "Twitter onActivityResult");
                            btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            });

        }
    }

    /**
     * Each call replaces both the callback and the button. A null button only logs, leaving no
     * login callback attached.
     */
    public void initTwitterCallBack(TwitterLoginButton btnTwitterLogin, AuthCallBack callback) {
        this.authCallback = callback;
        this.btnTwitterLogin = btnTwitterLogin;
        if (this.btnTwitterLogin == null) {
            LogUtil.iT(TAG, "Twitter登录未集成");
        } else {
            this.btnTwitterLogin.setCallback(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    LogUtil.iT(TAG, "twitterLoginsuccess");
                    TwitterSession session = result.data;
                    TwitterAuthToken authToken = session.getAuthToken();
                    long id = session.getId();
                    // The Twitter user id, not the session id, is sent as "thirdId". It is stored
                    // as a number, and optString in the switch callback reads back its string
                    // form.
                    long userId = session.getUserId();
                    String userName = session.getUserName();

                    SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH_SUC);
                    LogUtil.iT(TAG, "id:" + id);
                    LogUtil.iT(TAG, "userId:" + userId);
                    LogUtil.iT(TAG, "userName:" + userName);

                    JSONObject verifyInfo = new JSONObject();
                    // A JSONException is only printed, so authSuccess may still run with an
                    // incomplete object.
                    try {
                        verifyInfo.put("thirdId", userId);
                        verifyInfo.put("thirdToken", authToken.token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (authCallback != null) {
                        authCallback.authSuccess(verifyInfo, ThirdPlatFromType.Twitter.index );
                    }
                }

                @Override
                public void failure(TwitterException e) {
                    LogUtil.iT(TAG, "twitterLoginfailure:" + e.getMessage());
                    // The failure event carries "-1" and a message built from a fixed prefix plus
                    // the exception text.
                    SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_TW_AUTH_FAIL, null, "-1", "Twitter授权失败" + "_" + e.getMessage(), null);
                    if (authCallback != null) {
                        LogUtil.iT(TAG, "authFailed");
                        authCallback.authFailed();
                    }
                }
            });
        }
    }


}
