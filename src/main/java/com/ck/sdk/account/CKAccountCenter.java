/*
 * Runs the SDK's account login flow and hands the outcome to the game. login() looks at stored
 * flags and credentials, then either shows a register, login or terms dialog or starts one of
 * three requests: token login, auto-register, or switching to a stored account. gsonCallback
 * handles token and auto-register replies, and ckGsonCallback handles stored-account replies. On
 * success, sendDataTocp saves the session and reports a UserResult through the UserCallback. On
 * failure, loginFailTips picks a retry or login dialog. init must run before login, because every
 * path uses mActivity and the progress dialog.
 */
package com.ck.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.AccountVersion;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.AccountCenterDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.LoginFailTipsDialog;
import com.ck.sdk.account.widget.RegisterDialog;
import com.ck.sdk.account.widget.TermsDialog;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.CustomDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 登陆入口程序
 *
 */
public class CKAccountCenter {
	protected static final String TAG = CKAccountCenter.class.getSimpleName();
	/**
	 * Set by the constructor or init; getInitParam builds it from SDK parameters only while it is
	 * still null.
	 */
	private InitParam initParam;
	private String currentUsername;
	static String username;
	/**
	 * Plain-text password, assigned only in login's stored-credentials branch; sendDataTocp writes
	 * it back to storage after a successful login.
	 */
	private String currentPassword;
	static String token;
	private UserCallback userCallback;
	private Activity mActivity;
	/**
	 * Set just before a token login starts, and cleared only in gsonCallback's success branch;
	 * loginFailTips reads it to choose between the retry dialog and the login dialog.
	 */
	private boolean isUidTokenLogin = false;
	/**
	 * Marks an auto-register request in flight, so its successful reply fires the register event
	 * exactly once.
	 */
	private boolean isregister = false;
	/**
	 * Created in init; the callbacks check it for null, so a request made before init runs without
	 * a spinner.
	 */
	private CustomDialog progressDialog;
	
	private int loginType;

	public LoginDialog loginDailog;
	/**
	 * Created lazily by getInstance through the private constructor, so that instance has no
	 * initParam until init or getInitParam supplies one.
	 */
	private static CKAccountCenter instance;

	private CKAccountCenter() {
	}

	public CKAccountCenter(InitParam param) {
		this.initParam = param;
	}

	public static CKAccountCenter getInstance() {
		if (instance == null) {
			instance = new CKAccountCenter();
		}
		return instance;
	}

	/**
	 * 初始化
	 * @param activity
	 * @param param 参数
	 */
	public void init(Activity activity, InitParam param) {
		// mActivity is used by every later method; calling login or showAccountCenter before init
		// would dereference null.
		this.mActivity = activity;
		this.initParam = param;
		TwitterLoginSDK.getInstance(CKSDK.getInstance()
				.getApplication());
		GameState.sdkVersionAccount = AccountVersion.SDK_VERSION;
		progressDialog=new CustomDialog(mActivity, UniR.getStyleId("CustomDialog"));
	}

	/**
	 * 登陆
	 */
	public void login(UserCallback callback) {
		this.userCallback = callback;
		LogUtil.iT(TAG, "login");
		// 判断网络是否可用，可用时候执行下边
		if (!DeviceUtil.isNetWorkAvailable(mActivity)) {
			String msg = mActivity.getString(ResourceUtils.getStringId(
					mActivity, "ck_account_network_anomaly"));
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// 已标记为注册状态时显示注册页
		boolean isRegister = SPAccountUtil.getBoolean(mActivity,
				"is_register", false);

		// A stored is_register flag sends the user straight to the register dialog, ahead of any
		// automatic login.
		if (isRegister) {
			RegisterDialog regDialog = new com.ck.sdk.account.widget.RegisterDialog(
					mActivity);
			regDialog.show();
		} else {
			LogUtil.iT(TAG, "login："
					+ SPUtil.getBoolean(mActivity,
							"isLogoutSucc", false));
			// After a successful logout, auto-login is skipped and the manual login dialog is
			// shown instead.
			if (SPUtil.getBoolean(mActivity, "isLogoutSucc",
					false)) {
				LogUtil.iT(TAG, "登出：");
				loginDailog =new LoginDialog(mActivity);
				loginDailog.show();
			} else {
				//非首次进入，有loginuid，token，用uidtoken登陆
				LogUtil.iT(TAG, "登录");
				String loginUid = SPAccountUtil.getLoginUid(mActivity); 
				String loginToken = SPAccountUtil.getLoginToken(mActivity); 
				// The token login is used only when both stored values are non-empty.
				if (!TextUtils.isEmpty(loginUid)
						&& !TextUtils.isEmpty(loginToken)) {
					LogUtil.iT(TAG, "loginUid："+loginUid);
					LogUtil.iT(TAG, "loginToken：******");
					// Set before the request, so a failed token login leads loginFailTips to offer
					// the retry dialog.
					isUidTokenLogin = true;
					SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
					ApiClient.loginWithToken(loginUid, loginToken,
							gsonCallback);
				} else {
					//没有loginUid和loginToken，去记录中找username，password
					String username = SPAccountUtil.getUsername(mActivity);
					String passwrod = SPAccountUtil.getPassword(mActivity);
					LogUtil.iT(TAG, "name:"+username);
					LogUtil.iT(TAG, "password:"+(TextUtils.isEmpty(passwrod) ? "" : "******"));
					// A stored username without a password falls through to the manual login
					// dialog.
					if (!TextUtils.isEmpty(username)) {
						if (!TextUtils.isEmpty(passwrod)) {
							currentUsername = username;
							currentPassword = passwrod;
							// Only the MD5 form is sent to the server, with an empty third-party
							// id and the CK platform index.
							String md5Password = AccountUtils.md5Password(passwrod);
							SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_LOGIN);
							ApiClient
									.switchAccount(username,
											ThirdPlatFromType.CK.index, "",
											md5Password, ckGsonCallback);
						} else {
							loginDailog = new LoginDialog(mActivity);
							loginDailog.show();
						}
					} else {
						//也没有用户名和密码，跳转到条款页，同意之后，首次登陆，isAgree变成true后也走不到这了
						boolean isAgree = SPUtil.getBoolean(
								mActivity, "isAgree", false);
						// Once the terms were accepted earlier, the terms dialog is skipped and a
						// new guest account is requested directly.
						if (isAgree) {
							LogUtil.iT(TAG,"同意了条款，但没有loginUid和loginToken "
									+ "，isAgree:" + isAgree);
							isregister = true;
							SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
							ApiClient.autoRegisterLogin(gsonCallback);
						} else {
							TermsDialog termsDialog = new TermsDialog(
									mActivity);
							termsDialog.show();
							// Agreeing stores isAgree, so later calls with no stored account skip
							// the terms and go straight to auto-register.
							termsDialog
									.setOnAgreeClickListener(new TermsDialog.OnAgreeClickListener() {
										@Override
										public void onAgree(Dialog dialog) {
											SPUtil.setBoolean(
													mActivity,
															"isAgree",
													true);
											isregister = true;
											LogUtil.iT(TAG, "第一次进，同意条款，拿loginUid和loginToken");
											SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
											ApiClient.autoRegisterLogin(gsonCallback);
										}
									});
						}
					}
				}
			}
		}

	}

	/**
	 * 自动登录回调
	 */
	GsonCallback gsonCallback = new GsonCallback() {
		@Override
		public void onResponse(ResponseResult response, int id) {
			// Any code other than SUCCUSS_CODE is treated as a failure and reported with the code
			// and its message.
			int rTag = response.result.code;
			if (rTag == ApiClient.SUCCUSS_CODE) {

				isUidTokenLogin = false;

				// 首次绑定事件
				if (response.user.bindState > 0
						&& SPAccountUtil.getBindState(mActivity) == 0) {
					CKAppEvents.getInstance().setEvent(
							"First_BindAccount");// 首次绑定
				}
				LogUtil.iT(TAG, "gsonCallback,response.user.username:"
						+ response.user.username
						+ "user.n:"
						+ response.user.userId + ",user.o:" + response.user.bindState);
				// Reports the new userId as a registration only for auto-register replies;
				// token-login replies leave isregister false.
				if (isregister) {
					isregister = false;
					CKAppEvents.getInstance().register(response.user.userId);// 注册uid
				}
				
				SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN_SUC);
				sendDataTocp(response);

			} else {
				String errormsg = ApiClient.getErrorMsg(mActivity, rTag);
				LogUtil.iT(TAG, "登陆错误信息：" + errormsg);
				// The failure report carries the numeric code as a string and its localized
				// message.
				SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GUEST_LOGIN_FAIL, null
						, ""+rTag,errormsg
						, null);
				loginFailTips();
			}

		}

		@Override
		public void onError(Call call, Exception e, int id) {
			LogUtil.iT(TAG, "onError()=" + e.toString());
			// Transport failures are reported with an empty code and a fixed message, then routed
			// to loginFailTips like server-side failures.
			SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_GUEST_LOGIN_FAIL, null
					, "","网络异常"
					, null);
			loginFailTips();
		}

		@Override
		public void onBefore(Request request, int id) {
			// Each request shows the shared progress dialog, and onAfter dismisses it.
			super.onBefore(request, id);
			if (null!=progressDialog) {
				progressDialog.show();
			}
			
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			if (null!=progressDialog) {
				progressDialog.dismiss();
			}
		}
	};
	/**
	 * 用户登陆回调
	 */
	GsonCallback ckGsonCallback = new GsonCallback() {
		@Override
		public void onResponse(ResponseResult response, int id) {
			// Same shape as gsonCallback but with the stored-account event types. It fires no bind
			// or register events and never clears isUidTokenLogin.
			int rTag = response.result.code;
			if (rTag == ApiClient.SUCCUSS_CODE) {
				LogUtil.iT(TAG, "ckGsonCallback,response.user.username:"
						+ response.user.username
						+ "user.n:"
						+ response.user.userId + ",user.o:" + response.user.bindState);
				SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_LOGIN_SUC);
				sendDataTocp(response);

			} else {
				String errormsg = ApiClient.getErrorMsg(mActivity, rTag);
				LogUtil.iT(TAG, "登陆错误信息：" + errormsg);
				SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_CK_LOGIN_FAIL, null
						, ""+rTag,errormsg
						, null);
				loginFailTips();
			}

		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// Unlike gsonCallback's error path, the code here is passed as null rather than an
			// empty string.
			SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_CK_LOGIN_FAIL, null
					, null,"网络异常"
					, null);
			loginFailTips();
		}

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			if (null!=progressDialog) {
				progressDialog.show();
			}
			
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			if (null!=progressDialog) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Saves the uid, login token and bind state first, so the next login() can take the token
	 * path. It then notifies CKSDK of the bind state and finally builds the result for the game.
	 */
	private void sendDataTocp(ResponseResult response) {
		// token保存
		SPAccountUtil.setLoginUid(mActivity, response.user.userId);
		SPAccountUtil.setLoginToken(mActivity, response.session.loginToken);
		SPAccountUtil.setBindState(mActivity, response.user.bindState);
		
		SPUtil.setLong(mActivity, "bindstate",response.user.bindState);
		CKSDK.getInstance().onBindResult(response.user.bindState);

		String username = response.user.username;
		if (!TextUtils.isEmpty(username)) {
			// The username, password and the uid-to-username mapping are stored only when
			// AppUtil.isBindCK accepts the bind state.
			if (AppUtil.isBindCK(response.user.bindState)) {
				SPAccountUtil.setUsername(mActivity, username);
				// currentPassword stays null on the token and auto-register paths unless an
				// earlier stored-account login in the same process set it.
				if (currentPassword != null) {
					SPAccountUtil.setPassword(mActivity, currentPassword);
				}
				SPAccountUtil.setString(mActivity, response.user.userId,
						response.user.username);
			}
		}
		SPAccountUtil.setEmail(mActivity, response.user.email);
		SPAccountUtil.setToken(mActivity, response.session.accessToken);
		// 登录成功
		UserResult userResult = new UserResult();
		userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
		// The game receives the server userId in the username field, together with the access
		// token as its token.
		userResult.username = response.user.userId;
		userResult.token = response.session.accessToken;
		userResult.number = response.user.number;
		userResult.time = response.user.time;
		LogUtil.iT(TAG, "userResult.username:" + userResult.username);
		CKAppEvents.getInstance().login(userResult.username);
		senduserCallback(userResult);
	}

	/**
	 * 登录返回结果，返回给游戏方
	 */
	public void senduserCallback(UserResult userResult) {
		// Without a registered callback the result is only logged and is not delivered anywhere.
		if (null != userCallback) {
			userCallback.onFinish(userResult);

		} else {
			LogUtil.iT(TAG, "userCallback 登陆回调为空");
		}
	}

	public InitParam getInitParam() {
		// Fills the parameters from CKSDK when neither the constructor nor init supplied any.
		if (initParam == null) {
			initParam = new InitParam();
			initParam.setCkAppId(String.valueOf(CKSDK.getInstance()
					.getCKAppID()));
			initParam.setCkChannel(String.valueOf(CKSDK.getInstance()
					.getCurrChannel()));
			initParam.setCkSubAppId(String.valueOf(CKSDK.getInstance()
					.getSubCKAppId()));
			initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams()
					.getInt("openWXLogin"));
			initParam.setOpenFBLogin(CKSDK.getInstance().getSDKParams()
					.getInt("openFBLogin"));
			initParam.setOpenGoogleLogin(CKSDK.getInstance().getSDKParams()
					.getInt("openGoogleLogin"));
			initParam.setOpenTwitterLogin(CKSDK.getInstance().getSDKParams()
					.getInt("openTwitterLogin"));
			initParam.setOpenNaver(CKSDK.getInstance().getSDKParams()
					.getInt("openNaver"));
			initParam.setArea(CKSDK.getInstance().getSDKParams()
					.getInt("LoginArea"));

			initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams()
					.getInt("openWXLogin"));

		}
		return initParam;
	}
	
	/**
	 * 显示账户中心
	 */
	public void showAccountCenter() {
		LogUtil.iT(TAG, "CKAccountCentershowAccountCenter called");
		// Builds a new dialog on each call, attached to the activity given to init.
		AccountCenterDialog accountCenterDialog = new AccountCenterDialog(mActivity);
		accountCenterDialog.show();
	}
	
	/**
	 * 显示登录失败的提示信息
	 */
	private void loginFailTips(){
		// The retry dialog appears only after a token login for an account whose stored bind state
		// is 0 or below. The retry re-reads the stored uid and token and sends them through
		// gsonCallback again. Every other failure opens the manual login dialog.
		if (isUidTokenLogin &&  SPAccountUtil.getBindState(mActivity) <= 0) {
			LoginFailTipsDialog lTipsDialog=new LoginFailTipsDialog(mActivity);
			lTipsDialog.show();
			lTipsDialog.setiLoginFailed(new LoginFailTipsDialog.ILoginFailed() {
				@Override
				public void loginFailed() {
					String loginUid = SPAccountUtil.getLoginUid(mActivity); 
					String loginToken = SPAccountUtil.getLoginToken(mActivity);
					SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
					ApiClient.loginWithToken(loginUid, loginToken,
							gsonCallback);						
				}
			});

		}else{
			// Replaces the public loginDailog reference with the new dialog.
			loginDailog = new LoginDialog(mActivity);
			loginDailog.show();
		}
	}
}
