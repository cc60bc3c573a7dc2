/*
 * Wraps Facebook Login as a singleton that delivers the Facebook user id and access token, as JSON
 * keys thirdId and thirdToken, to an AuthCallBack. The constructor runs init once. init sets the
 * app id from SDK params, initializes the Facebook SDK, creates a CallbackManager and registers
 * one LoginManager callback. It then installs a CKSDK activity callback that forwards
 * onActivityResult to that manager. login stores the caller's callback, clears the duplicate
 * guard, reports a start event and requests public_profile. The registered callback then reports
 * success, cancel or error events and forwards the outcome. logout clears the Facebook session.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginSDKV2 {

    protected static final String TAG = FBLoginSDKV2.class.getSimpleName();

    private static FBLoginSDKV2 instance;
    private Activity context;
    /**
     * Replaced on each login, so only the most recent caller receives the result.
     */
    private AuthCallBack fbAuthCallback;

    private static final String PERMISSION = "public_profile";
    /**
     * Cleared by login and set on the first onSuccess, so a repeated success for the same attempt
     * is dropped.
     */
    private boolean loginCallbackDone;
    AppEventsLogger logger;
    CallbackManager callbackManager;
    public static FBLoginSDKV2 getInstance(Activity context) {
        if(instance == null) {
            instance = new FBLoginSDKV2(context);
        }
        // Only the activity is swapped; init is not rerun, so the callback registered by the first
        // instance keeps serving every login.
        instance.context = context;
        return instance;
    }
    private FBLoginSDKV2(Activity context) {
        this.context = context;
        init();
    }

    private void setActivityCallBack() {
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Without this forwarding, the CallbackManager never sees the login activity's
                // result, and none of the FacebookCallback methods fire.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
    // 初始化FB登录
    private void init() {
        LogUtil.iT(TAG, "FB登陆初始化");
        String FackBooKAappId = CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");
        LogUtil.iT(TAG, "FackBooKAappId =="+FackBooKAappId);
        // The app id is set before sdkInitialize so that initialization picks it up.
        FacebookSdk.setApplicationId(FackBooKAappId);
        FacebookSdk.sdkInitialize(context.getApplication());

        callbackManager = CallbackManager.Factory.create();

        // Registered once for the lifetime of the singleton; each login reuses this callback and
        // reaches the current caller through fbAuthCallback.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    final AccessToken accessToken = loginResult.getAccessToken();
                    final String userId = accessToken.getUserId();
                    final String token = accessToken.getToken();
                    LogUtil.iT(TAG, "loginCallbackDone ="+loginCallbackDone);
                    // 保证不重复回调
                    if(!loginCallbackDone) {
                        loginCallbackDone = true;
                        LogUtil.iT(TAG, "FB登录回调 userId = "+userId);
                        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_FB_AUTH_SUC);
                        JSONObject verifyInfo = new JSONObject();
                        // If a put fails, the exception is only printed and the callback still
                        // receives the partly filled object.
                        try {
                            verifyInfo.put("thirdId", userId);
                            verifyInfo.put("thirdToken", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(fbAuthCallback != null) {
                            fbAuthCallback.authSuccess(verifyInfo,ThirdPlatFromType.FB.index);
                        }
                    }

                }

                @Override
                public void onCancel() {
                    LogUtil.iT(TAG, "FB登录回调 onCancel");
                    // A cancel is reported with code "-1" and then treated by the caller like any
                    // other authorization failure.
                    SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_FB_AUTH_FAIL,null,"-1", "FB授权取消",null);
                    if(fbAuthCallback != null) {
                        fbAuthCallback.authFailed();
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    LogUtil.iT(TAG, "FB登录回调 onError exception="+exception.toString());
                    SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_FB_AUTH_FAIL,null,"-1", "FB授权失败_"+exception.getMessage(),null);
                    if(fbAuthCallback != null) {
                        fbAuthCallback.authFailed();
                    }

                    // On an authorization error, the Facebook session is logged out so the next
                    // attempt starts clean.
                    if (exception instanceof FacebookAuthorizationException)
                        LoginManager.getInstance().logOut();
                }
            });

        setActivityCallBack();
    }


    public void login(AuthCallBack callback) {
        LogUtil.iT(TAG, "FB登录");
        fbAuthCallback = callback;
        try {
            // Reset before the request goes out so that this attempt's onSuccess is accepted.
            loginCallbackDone = false;
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_FB_AUTH);
            LoginManager loginManager = LoginManager.getInstance();
            // The current behavior and audience are read and written straight back, so the login
            // uses the LoginManager's existing settings.
            LoginBehavior loginBehavior = loginManager.getLoginBehavior();
            DefaultAudience defaultAudience = loginManager.getDefaultAudience();

            loginManager.setDefaultAudience(defaultAudience);
            loginManager.setLoginBehavior(loginBehavior);
            loginManager.logInWithReadPermissions(context,
                    Arrays.asList(PERMISSION));


        } catch (Exception e) {
            // A failure to start the login is only logged; the AuthCallBack is not called in that
            // case.
            LogUtil.iT(TAG, "FB登录:"+e.getMessage());
        }
    }

    public void logout() {
        LogUtil.iT(TAG,"FBlogOut:");
        LoginManager.getInstance().logOut();
    }

}
