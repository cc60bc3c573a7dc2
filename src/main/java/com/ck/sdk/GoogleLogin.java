/*
 * Runs a Google sign-in and exchanges the resulting ID token for an SDK login on the server.
 * login() launches the sign-in screen, and the result comes back through the activity callback
 * registered with CKSDK at construction. That callback passes the account to handleSignInResult,
 * which posts the token, user ID and account through LoginHttpAsyncTask. The task's onPostExecute
 * reports to the single GoogleLoginCallback and to CKSDK.onLoginResult. Each stage records an
 * event code through SubmitExtraDataUtil, and login and logout share the client built in init.
 */
package com.ck.sdk;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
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

/**
 * 谷歌登录
 * 
 */
public class GoogleLogin {

	/**
	 * Name given to RequestParamUtil to build the login request for this sign-in type.
	 */
	private static final String SDKNAME = "google";
	private static final String TAG = "GoogleLogin";
   //日志类型
	//谷歌 认证
	public static final int TYPE_GG_AUTH = 131;
	//谷歌认证 成功
	public static final int TYPE_GG_AUTH_SUC= 133;
	//谷歌认证 失败
	public static final int TYPE_GG_AUTH_FAIL= 135;
	//谷歌登录 成功
	public static final int TYPE_GG_LOGIN_SUC= 233;
	//谷歌登录 失败
	public static final int TYPE_GG_LOGIN_FAIL= 235;
		
	 //登录
	public static final int TYPE_GG_LOGIN = 231;
	


	
	/**
	 * Activity that launches the sign-in intent, scopes the sign-out listener and shows the server
	 * error toast.
	 */
	private Activity mContext;
	private static GoogleLogin instance;
	private GoogleLoginCallback callback;
	/**
	 * Tags the sign-in launch so onActivityResult can tell its result apart from other requests.
	 */
	private static final int RC_SIGN_IN = 9001;
	private GoogleSignInClient mGoogleSignInClient;


	// 获取单例
	public static GoogleLogin getInstance(Activity context,
			GoogleLoginCallback callback) {
		// Only the first call builds the instance; later calls return it and ignore their activity
		// and callback arguments.
		if (instance == null) {
			instance = new GoogleLogin(context, callback);
		}
		return instance;
	}

 

	private GoogleLogin(Activity context, GoogleLoginCallback callback) {
		this.mContext = context;
		this.callback = callback;
		// init runs before any use of mGoogleSignInClient, which login and logout both depend on.
		init();
		
		// The sign-in result is routed back only through this callback, so it is registered as
		// soon as the instance is built.
		setActivityCallBack();
	}
 

	// 初始化方法
	private void init() {
	 	LogUtil.iT(TAG, "google登录初始化");
		// requestIdToken with this client ID makes the returned account carry an ID token the
		// server can verify.
		String clientId = CKSDK.getInstance().getSDKParams().getString("GoogleClientId");
		LogUtil.iT(TAG, "clientId:"+clientId);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(clientId)
        .requestEmail()
        .build();
		LogUtil.iT(TAG, "gso:"+gso);
		mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso); 
		
	}
 
	// 设置回发监听
	private void setActivityCallBack() {
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				LogUtil.iT(TAG, "onActivityResult:requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
				// Results for any other request code are left alone.
				if(requestCode == RC_SIGN_IN) {
					Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
					try {
						// getResult throws ApiException when sign-in fails or is cancelled; that
						// path records the auth failure with code "-1" and the exception message,
						// then calls onFailed.
						GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class); 
						handleSignInResult(googleSignInAccount);
						
					} catch (ApiException e) {
						e.printStackTrace();
						SubmitExtraDataUtil.submitOrSaveData(null, TYPE_GG_AUTH_FAIL, null, "-1", "谷歌授权失败_"+e.getMessage(), null); 
						callback.onFailed();
					}
					
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				LogUtil.iT(TAG, "onStart");
			}
			
		});
	}

	// 处理登录结果
	private void handleSignInResult(GoogleSignInAccount googleSignInAccount) {
		Account account = googleSignInAccount.getAccount();
		String email = googleSignInAccount.getEmail();
		String userId = googleSignInAccount.getId();
		String idToken = googleSignInAccount.getIdToken();
		String displayName = googleSignInAccount.getDisplayName();
		String familyName = googleSignInAccount.getFamilyName();
		// Authorization success is recorded before the server login is attempted.
		SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_AUTH_SUC);
		LogUtil.iT(TAG, "googleSignInAccount:"+googleSignInAccount);
		LogUtil.iT(TAG, "account:"+account);
		LogUtil.iT(TAG, "email:"+email);
		LogUtil.iT(TAG, "userId:"+userId);
		// 令牌内容不写入日志
		LogUtil.iT(TAG, "idToken:"+(idToken != null ? "***" : null));
		LogUtil.iT(TAG, "displayName:"+displayName);
		LogUtil.iT(TAG, "familyName:"+familyName);
		
		JSONObject verifyInfo = new JSONObject();
		try {
			verifyInfo.put("idToken", idToken);
			verifyInfo.put("userId", userId); 
			verifyInfo.put("account", account); 
			verifyInfo.put("ckBind", "1"); 
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFailed();
		}
		SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_LOGIN);
		// The request is built from verifyInfo and runs on the SDK context rather than mContext.
		RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo, SDKNAME);
		// Runs asynchronously; the outcome arrives in LoginHttpAsyncTask.onPostExecute.
		new LoginHttpAsyncTask(CKSDK.getInstance().getContext()).execute(requestBean);
		
	}

	// 公开登录方法
	public void login() {
		SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_AUTH);
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		mContext.startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * Clears only the Google session; the listener just logs the finished task.
	 */
	public void logout() {
		mGoogleSignInClient.signOut().addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				LogUtil.iT(TAG, "signOut:"+task);
			}
		});
	}

	/**
	 * 谷歌账号登录回调
	 */
	public interface GoogleLoginCallback {
		/**
		 * Receives the uid, token, ckAccount and ckPass fields from the server's "result" object.
		 */
		void onSuccess(String userId, String token, String ckAccount, String ckPass);
		void onFailed();
	}
	
	/**
	 * 登录请求异步
	 */
	protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
		private Context context;
		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result is treated as a network anomaly: it shows the localized message,
			// records the failure with an empty code and calls onFailed.
			if (result == null) { // 网络异常一般是没数据
				int netAnomaly = UniR.getStringId("ck_account_network_anomaly");
				Toast.makeText(context, context.getResources().getString(netAnomaly), Toast.LENGTH_SHORT).show();
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_GG_LOGIN_FAIL, null, "", "网络异常", null);
				callback.onFailed();
			} else {
				// A missing resultCode defaults to -1, so only an explicit 0 counts as success;
				// for example, resultCode 3 is recorded as "3" with the server's errMsg, then the
				// method returns.
				int resultcode = result.optInt("resultCode", -1);
				if(resultcode !=0){
					String errormsg = result.optString("errMsg");
					SubmitExtraDataUtil.submitOrSaveData(null, TYPE_GG_LOGIN_FAIL, null, resultcode+"", "服务器返回数据异常_"+errormsg, null);
					Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
					callback.onFailed();
					return;
				}
				JSONObject mRs = result.optJSONObject("result");
				SubmitExtraDataUtil.submitOrSaveData(TYPE_GG_LOGIN_SUC);
                String uid = mRs.optString("uid");
                String token = mRs.optString("token");
                
                String ckAccount = mRs.optString("ckAccount");
                String ckPass = mRs.optString("ckPass");
                // The uid is saved under USER_ID before the app callback runs.
                SPUtil.setString(context, "USER_ID", uid);
                callback.onSuccess(uid, token, ckAccount, ckPass);

				// After the app callback, CKSDK is informed of the login, with the channel and app
				// ID converted to strings.
				LoginResult loginResult = new LoginResult(uid, 
	    				CKSDK.getInstance().getCurrChannel()+"", token, 
	    				CKSDK.getInstance().getCKAppID()+"");
					CKSDK.getInstance().onLoginResult(loginResult); 
			}
			};
	}
}
