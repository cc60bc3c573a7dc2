/*
 * Wraps Google Sign-In as a singleton that delivers the Google user id and ID token, as JSON keys
 * thirdId and thirdToken, to an AuthCallBack. init builds a sign-in client for the current
 * activity that requests an ID token for the configured GoogleClientId plus the email. getInstance
 * rebuilds the client whenever a different activity is passed. The constructor also installs a
 * CKSDK activity callback that picks the sign-in result out of onActivityResult and hands a
 * successful account to handleSignInResult. login stores the callback, reports a start event and
 * launches the sign-in intent. logout signs out of the client.
 */
package com.ck.sdk.account.thirdlogin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginV2 {

    /**
     * Used both to launch the sign-in intent and to recognise its result; results with other
     * request codes are ignored by this callback.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String SDKNAME = "google";
    private static GoogleLoginV2 instance;
    private Activity mContext;
    private GoogleSignInClient mGoogleSignInClient;
    private AuthCallBack callback;
    private static final String TAG = GoogleLoginV2.class.getSimpleName();

    public static GoogleLoginV2 getInstance(Activity context) {
        if(instance == null) {
            instance = new GoogleLoginV2(context);
        } else if(instance.mContext != context) {
            instance.mContext = context;
            instance.init();
        }
        return instance;
    }
    private GoogleLoginV2(Activity context) {
        mContext = context;
        init();
        setActivityCallBack();
    }
    // 初始化
    private void init() {
        LogUtil.iT(TAG, "google登录初始化");
        String clientId = CKSDK.getInstance().getSDKParams().getString("GoogleClientId");
        LogUtil.iT(TAG,"clientId:"+clientId);
        // The ID token requested for this client id is what later goes to the server as
        // thirdToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        LogUtil.iT(TAG,"gso:"+gso);
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
    }
    private void setActivityCallBack() {
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.iT(TAG, "onActivityResult:requestCode:"+ requestCode+",resultCode:"+resultCode+",data:"+data);
                if (requestCode == RC_SIGN_IN) {
                    // getResult throws ApiException when sign-in failed or was cancelled, which
                    // routes to the failure event and authFailed below.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        // Signed in successfully
                        handleSignInResult(account);
                    } catch (ApiException e) {
                        // The ApiException status code indicates the detailed failure reason.
                        e.printStackTrace();
                        SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GG_AUTH_FAIL,null,"-1", "谷歌授权失败_"+e.getMessage(),null);
                        if(callback != null) {
                            callback.authFailed();
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtil.iT(TAG,"onStart");
            }
        });
    }
    // 回调
    private void handleSignInResult(GoogleSignInAccount googleSignInAccount) {
        // The account, email and names are only logged; only the user id and ID token reach the
        // callback.
        Account account = googleSignInAccount.getAccount();
        String email = googleSignInAccount.getEmail();
        String userId = googleSignInAccount.getId();
        String idToken = googleSignInAccount.getIdToken();
        String displayName = googleSignInAccount.getDisplayName();
        String familyName = googleSignInAccount.getFamilyName();
        // The success event is reported before the JSON is built, so it is counted even if
        // building the JSON fails below.
        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GG_AUTH_SUC);
        LogUtil.iT(TAG, "googleSignInAccount:"+googleSignInAccount);
        LogUtil.iT(TAG, "account:"+account);
        LogUtil.iT(TAG, "email:"+email);
        LogUtil.iT(TAG, "userId:"+userId);
        LogUtil.iT(TAG, "displayName:"+displayName);
        LogUtil.iT(TAG, "familyName:"+familyName);
        JSONObject verifyInfo = new JSONObject();
        try {
            // Key names match what BindThirdAccountUtil reads: the ID token, not an access token,
            // is the token, and the Google user id is the id.
            verifyInfo.put("thirdToken",idToken);
            verifyInfo.put("thirdId",userId);
            if(callback != null) {
                callback.authSuccess(verifyInfo, ThirdPlatFromType.Google.index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure is reported with the same failure type and "-1" code as a sign-in
            // ApiException.
            SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GG_AUTH_FAIL,null,"-1", "谷歌授权失败_"+e.getMessage(),null);
            if(callback != null) {
                callback.authFailed();
            }
        }

    }

    // 授权谷歌登录
    public void login(AuthCallBack callback) {
        this.callback = callback;
        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GG_AUTH);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through the activity callback installed in the constructor and is
        // matched by RC_SIGN_IN.
        mContext.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    public void logout() {
        // Sign-out runs asynchronously; the listener is tied to mContext and only logs the
        // finished task, so callers are not told when it completes.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        LogUtil.iT(TAG,"signOut:"+task);
                    }
                });
    }
}
