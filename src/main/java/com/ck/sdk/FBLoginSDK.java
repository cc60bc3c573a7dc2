/*
 * Handles Facebook login for the CK SDK. init reads the Facebook app id from the CK SDK params,
 * starts the Facebook SDK, and registers a login callback. It also forwards CKSDK activity results
 * into the callback manager. login starts a read-permission login; on success the Facebook user id
 * and token go to the CK server through LoginHttpAsyncTask, and the server reply becomes the
 * caller's FBLoginCallback result. Each stage reports a tracking code through SubmitExtraDataUtil,
 * and one shared instance is reused, with its activity and callback replaced by every getInstance
 * call.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginSDK {
	protected static final String TAG = FBLoginSDK.class.getSimpleName();

	private static FBLoginSDK instance;

	private Activity context;
	private FBLoginCallback callback;

	private static final String SDKName = "fb";

	/**
	 * login resets this to false and the first onSuccess sets it to true, so a repeated success
	 * callback within one attempt sends only one server request.
	 */
	private boolean loginCallbackDone;


	// 登录成功
	public static final int TYPE_FB_LOGIN_SUC = 232;
	// 登录失败
	public static final int TYPE_FB_LOGIN_FAIL = 234;

	// 授权登录成功
	public static final int TYPE_FB_AUTH_SUC = 132;
	// 授权登录失败
	public static final int TYPE_FB_AUTH_FAIL = 134;
	
	// 登录
	public static final int TYPE_FB_LOGIN = 230;
	
	// 授权登录
	public static final int TYPE_FB_AUTH = 130;
	
	
    private static String FackBooKAappId = "";
	CallbackManager   callbackManager;
	AppEventsLogger logger;
	private static final String PERMISSION = "public_profile";

	public interface FBLoginCallback {
		void onSuccess(String uid,String token , String ckacc, String ckpsw);
		void onFailed();
	}

	/**
	 * The instance is built only once, so init runs only on the first call; later calls just swap
	 * in the new activity and callback, which the Facebook callbacks and the server task then use.
	 */
	public static FBLoginSDK getInstance(Activity context,
			FBLoginCallback callback) {
		if (instance == null) {
			instance = new FBLoginSDK(context, callback);
		}
		instance.context = context;
		instance.callback = callback;
		return instance;
	}

	private FBLoginSDK(Activity context, FBLoginCallback callback) {
		super();
		this.context = context;
		this.callback = callback;

		init();
	}
	
	/**
	 * 设置CKSDk的activty回调
	 */
	private void setActivityCallBack() {
		// Without this forwarding, the login result delivered to the activity would never reach
		// callbackManager and none of the FacebookCallback methods would run.
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		});
	}

	public void init() {
		LogUtil.iT(TAG, "FB初始化");
		FackBooKAappId = CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		LogUtil.iT(TAG, "FackBooKAappId =="+FackBooKAappId);
		
		FacebookSdk.setApplicationId(FackBooKAappId);
		FacebookSdk.sdkInitialize(context.getApplication());
		AppEventsLogger.activateApp(context.getApplication());
		callbackManager = CallbackManager.Factory.create();
		// init can run more than once, because login's fallback branch calls it again; each run
		// creates a new callbackManager and registers a new callback for it.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
				String userId = accessToken.getUserId();
				String token = accessToken.getToken();
				LogUtil.iT(TAG, "loginCallbackDone ="+loginCallbackDone);
				if(!loginCallbackDone){
					loginCallbackDone = true;
					LogUtil.iT(TAG, "FB登录回调");
					LogUtil.iT(TAG, "userId = "+userId);
					SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_AUTH_SUC);
					JSONObject verifyInfo = new JSONObject();
					try {
						verifyInfo.put("userId", userId);
						verifyInfo.put("token", token);
						verifyInfo.put("ckBind", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Tracking order for a success: AUTH_SUC, then LOGIN before the request; the
					// server reply later adds LOGIN_SUC or LOGIN_FAIL.
					SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_LOGIN);
					RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo, SDKName);
					// The task gets the CKSDK context rather than the activity held here; its
					// reply is handled in LoginHttpAsyncTask.onPostExecute.
					new LoginHttpAsyncTask(CKSDK.getInstance().getContext()).execute(requestBean);
				}
			}

			@Override
			public void onCancel() {
				LogUtil.iT(TAG, "FB登录回调 onCancel");
				callback.onFailed();
				// Cancel and error both report AUTH_FAIL with code "-1"; they differ only in the
				// message text.
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_AUTH_FAIL, null, "-1", "FB授权取消", null);
			}

			@Override
			public void onError(FacebookException exception) {
				LogUtil.iT(TAG, "FB登录回调 onError");
				LogUtil.iT(TAG, "FB登录回调 exception "+exception.toString());
				callback.onFailed();
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_AUTH_FAIL, null, "-1", "FB授权失败_"+exception.getMessage(), null);
                // Only authorization errors also log out of Facebook; other errors leave the
                // current session as it is.
                if (exception instanceof FacebookAuthorizationException) {
                        LoginManager.getInstance().logOut();
                }
			}
		});
		setActivityCallBack();
	}

	public void login() {
		LogUtil.iT(TAG, "FB登录");
		LogUtil.iT(TAG, "!isFBAvilible(context):"+!isFBAvilible(context));
		// Login starts only when the Facebook SDK is initialized and has a non-empty app id;
		// otherwise the caller fails at once and init runs again for a later attempt.
		if(FacebookSdk.isInitialized()&&!TextUtils.isEmpty(FacebookSdk.getApplicationId())){
			try {
				// This reset is what lets the next onSuccess send a request.
				loginCallbackDone = false;
				SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_AUTH);
				LoginManager mLoginManager = LoginManager.getInstance();
				mLoginManager.setDefaultAudience(mLoginManager.getDefaultAudience());
				mLoginManager.setLoginBehavior(mLoginManager.getLoginBehavior());
				mLoginManager.logInWithReadPermissions(context,
						Arrays.asList(PERMISSION));
			} catch (Exception e) {
				LogUtil.iT(TAG, "FB登录:"+e.getMessage());
				Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
				callback.onFailed();
			}
		}else{
			Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
			callback.onFailed();
			this.init();
		}

	}

	protected class LoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {

		private Context context;

		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result is treated as no response, so it is shown and tracked as a network
			// anomaly.
			if (result == null) {
				int netAnomaly = UniR.getStringId("ck_account_network_anomaly");
				Toast.makeText(
						context,
						context.getResources().getString(
								netAnomaly
								),Toast.LENGTH_SHORT)
						.show();
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_LOGIN_FAIL, null, "", "网络异常", null);
				callback.onFailed();
				return;
			}
			// A missing resultCode defaults to -1, so only an explicit 0 counts as success; for
			// example a reply of {"resultCode":3,"errMsg":"x"} is tracked with code "3" and
			// message "服务器返回数据异常_x".
			int resultcode = result.optInt("resultCode", -1);
			if (resultcode != 0) {
				String errorMsg = result.optString("errMsg");
				SubmitExtraDataUtil.submitOrSaveData(null, TYPE_FB_LOGIN_FAIL, null, resultcode+"", "服务器返回数据异常_"+errorMsg, null);
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
						.show();
				callback.onFailed();
				return;
			}
			// The "result" object supplies uid, token, ckAccount and ckPass; a missing key gives
			// an empty string through optString.
			JSONObject resultObject = result.optJSONObject("result");
			SubmitExtraDataUtil.submitOrSaveData(TYPE_FB_LOGIN_SUC);
			String uid = resultObject.optString("uid");
			String token = resultObject.optString("token");
			String ckbind = resultObject.optString("ckAccount");
			String ckpsw = resultObject.optString("ckPass");
			callback.onSuccess(uid,token ,ckbind,ckpsw );
		}
	}

	public void logout() {
		 LogUtil.iT(TAG, "FBlogOut:");
		 LoginManager.getInstance().logOut();
	}

	/**
	 * Checks for the Facebook app by scanning every installed package for the name
	 * com.facebook.katana; it returns false when the list is null or nothing matches.
	 */
	public boolean isFBAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.facebook.katana"))
					return true;
			}
		}
		return false;
	}
}
