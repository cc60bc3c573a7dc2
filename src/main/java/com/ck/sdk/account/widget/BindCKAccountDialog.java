/*
 * A dialog that binds the logged-in user to a CK account with a username, password, email and
 * emailed code. The code button validates the email, asks the server to send a code, and then runs
 * a 60-second countdown through timeRunnable on the shared handler. The confirm button validates
 * every field and calls ApiClient.bindCKAccount. On success it stores the returned user data
 * locally, broadcasts the bind, and starts the write-storage permission flow. Each permission
 * request uses request code 2, and its result comes back through the activity callback registered
 * in the constructor. Every exit path funnels into closed() or the close icon, and both forward
 * the pending loginResult to CKSDK before dismissing.
 */
package com.ck.sdk.account.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.PermissionDialog;

import okhttp3.Call;

/**
 * 绑定CK账号
 * 
 */
public class BindCKAccountDialog extends BaseDialog {
	private String TAG = BindCKAccountDialog.class.getSimpleName();
	private ImageView iv_bind_ck_close;
	private EditText et_bind_cK_account;
	private EditText et_bind_ck_password;
	private EditText et_bind_ck_email;
	private EditText et_bind_ck_code;
	private TextView bt_bind_ck_getcode;
	private Button bt_bind_ck_confirm;
	
	/**
	 * Seconds left on the code countdown. timeRunnable decrements it on each tick and resets it to
	 * 60 when it reaches 0, so every new countdown starts from 60.
	 */
	private int time = 60;
	/**
	 * Created on the thread that constructs the dialog, so the countdown runnables run on that
	 * thread's looper. dismiss() clears pending ticks from it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Pending login result, held back while this dialog is shown. It is passed to
	 * CKSDK.onLoginResult only when the dialog closes, and it stays null when the one-argument
	 * constructor is used.
	 */
	private LoginResult loginResult;

	/**
	 * With this constructor loginResult stays null, so closing the dialog dismisses it without
	 * reporting any login result.
	 */
	public BindCKAccountDialog(Activity context) {
		super(context);
		setActivityCallBack();
	}
	
	public BindCKAccountDialog(Activity context, LoginResult loginResult) {
		super(context);
		this.loginResult = loginResult;
		
		//权限回调
		setActivityCallBack();
	}

	//权限回调
	private void setActivityCallBack(){
		// Permission results reach this dialog through the SDK's activity callback, not through a
		// Dialog method, so the callback is installed as soon as the dialog is built.
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

				LogUtil.iT(TAG, "requestCode:"+requestCode+",permissions:"+permissions+",grantResults:"+grantResults);
				// Code 2 matches both ActivityCompat.requestPermissions calls in this class. An
				// empty grantResults array, as when the request is interrupted, matches no branch
				// and leaves the dialog open.
				switch (requestCode) {
					case 2:
						if(grantResults.length > 0){
							// A grant runs saveCurrentImage and then closes after closed()'s 100
							// ms delay. A denial shows the explanation dialog instead of closing.
							if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
								LogUtil.iT("RegisterDialog", "设备信息 已经获取对应权限");
								saveCurrentImage();
								closed();
							}else{
								LogUtil.iT("RegisterDialog", "设备信息 未获取到授权，弹出权限说明框");
								showPermissionDes();
							}
						}
						break;
				}
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_ckaccount");
	}
	
	@Override
	protected void initView() {
		iv_bind_ck_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_ck_close"));
		et_bind_cK_account = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_cK_account"));
		et_bind_ck_password = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_password"));
		
		et_bind_ck_email = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_email"));
		et_bind_ck_code = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_code"));
		bt_bind_ck_getcode = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_ck_getcode"));
		bt_bind_ck_confirm = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_ck_confirm"));
		et_bind_ck_password.setTypeface(Typeface.SANS_SERIF);
		
		
		bt_bind_ck_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String email = et_bind_ck_email.getText().toString().trim();
				
				// The email format is checked locally first, so an invalid address shows a toast
				// and never reaches the network.
				if (!AppUtil.checkEmail(email)) {
					int emailForamtIncorrect = ResourceUtils.getStringId(mContext, "ck_account_email_incorrect");
					Toast.makeText(mContext, mContext.getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
				} else {
					//如果在倒计时中不能点击.
					bt_bind_ck_getcode.setEnabled(false);
					//获取验证码
					ApiClient.getEmailVerificationCode(email, new GsonCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							bt_bind_ck_getcode.setEnabled(true);
						}
						@Override
						public void onResponse(ResponseResult response, int id) {
							int code = response.result.code;
							if (code == ApiClient.SUCCUSS_CODE) {
								String sendcode = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_send_email_code_success"));
								Toast.makeText(mContext, sendcode, Toast.LENGTH_SHORT).show();
								// The first tick runs immediately and shows 59. Later ticks follow
								// at 1 s intervals, and the button is re-enabled on the 60th tick,
								// about 59 s later.
								handler.post(timeRunnable);
							} else {
								ApiClient.getErrorMsg(mContext, code);
								bt_bind_ck_getcode.setEnabled(true);
								Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});

		//绑定
		bt_bind_ck_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// uid and token come from the stored login, not from the form, so the bind is
				// applied to the account already signed in.
				final String uid = SPAccountUtil.getLoginUid(mContext);
				String token = SPAccountUtil.getLoginToken(mContext);
				final String userName = et_bind_cK_account.getText().toString().trim();
				final String password = et_bind_ck_password.getText().toString().trim();
				final String email = et_bind_ck_email.getText().toString().trim();
				String emailCode = et_bind_ck_code.getText().toString();
				
				// Checks run in order and stop at the first failure with one toast each: username
				// empty, username format, password empty, password format, email format, code
				// empty. The code field is not trimmed, unlike the other fields.
				if (TextUtils.isEmpty(userName)) {
					int empty = ResourceUtils.getStringId(mContext, "ck_account_username_empty");
					Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
				} else if (!AppUtil.checkUserName(userName)) {
					int account = ResourceUtils.getStringId(mContext, "ck_account_register_username_hint1");
					Toast.makeText(mContext, mContext.getString(account), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(password)) {
					int empty = ResourceUtils.getStringId(mContext, "ck_account_modify_password_empty");
					Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
				} else if (!AppUtil.checkPassword(password)) {
					int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
					Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
				} else if (!AppUtil.checkEmail(email)) {
					int incorrect = ResourceUtils.getStringId(mContext, "ck_account_enter_email");
					Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(emailCode)) {
					int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_email_code_hint");
					Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
				} else {
					// The password is sent as its MD5 hash. The plain text value is kept in the
					// closure for local storage after success.
					ApiClient.bindCKAccount(uid, token, userName, MD5.md5(password), email, emailCode, new GsonCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_BIND_FAIL);
							showNetWrokErrToast();
						}
						@Override
						public void onResponse(ResponseResult response, int id) {
							if (response.result.code == ApiClient.SUCCUSS_CODE) {
								LogUtil.iT(TAG, "绑定成功");
								//商务统计 绑定账号,第一次绑定
								if((response.user.bindState > 0)&&(SPAccountUtil.getBindState(mContext) == 0)) {
									CKAppEvents.getInstance().setEvent("First_BindAccount");
								}
								
								// The server's username, email and bind state are stored locally,
								// together with the password as typed. The bind state is also
								// written under the "bindstate" key through SPUtil.
								AccountUtils.saveUsers(mContext, response.user.username, password);
								SPAccountUtil.setString(mContext,uid , response.user.username);
								SPAccountUtil.setEmail(mContext, response.user.email);
								SPAccountUtil.setBindState(mContext, response.user.bindState);
								SPUtil.setLong(mContext, "bindstate", response.user.bindState);
								
								SPAccountUtil.setUsername(mContext, response.user.username);
								SPAccountUtil.setPassword(mContext, password);
								
								String bindSuccess = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_success"));
								Toast.makeText(mContext, bindSuccess,Toast.LENGTH_SHORT).show();
								
								// Announces the bind to any receiver registered for the
								// "com.ck.android.bindck" action.
								Intent intnet = new Intent("com.ck.android.bindck");
								mContext.sendBroadcast(intnet);

								// 6.0申请权限
								requestPermissionWrite();
								SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_BIND_SUC);
							} else {
								Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
								SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_BIND_FAIL);
							}
						}
					});
				}
			}
		});
		
		//关闭
		iv_bind_ck_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing by the icon forwards loginResult right away. closed() does the same
				// thing after a 100 ms delay.
				if(loginResult != null) {
					CKSDK.getInstance().onLoginResult(loginResult);
				}
				dismiss();
			}
		});
	}
	
	//计时器
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			// Example: starting from 60, the first run shows 59 and reposts itself. The run that
			// brings time to 0 shows the plain label, re-enables the button and stops posting.
			time --;
			if (time == 0) {
				time = 60;
				int getCode = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code");
				bt_bind_ck_getcode.setText(mContext.getString(getCode));
				bt_bind_ck_getcode.setEnabled(true);
			} else {
				int getCodeAgain = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code_again");
				bt_bind_ck_getcode.setText(new StringBuilder().append(time).append(mContext.getString(getCodeAgain)).toString());
				bt_bind_ck_getcode.setEnabled(false);
				handler.postDelayed(timeRunnable, 1000);
			}
		}
	};

	
	@Override
	public void dismiss() {
		// Removing pending ticks stops a countdown from updating the views of a dismissed dialog.
		// Only timeRunnable is removed, not the delayed runnables posted by closed().
		super.dismiss();
		handler.removeCallbacks(timeRunnable);
	}
	
	//6.0权限说明dialog
	private void showPermissionDes() {
		LogUtil.iT(TAG,"弹出权限说明框");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		final AlertDialog permissionDesDialog = builder.create();
		// The dialog cannot be cancelled by the back key or an outside touch, so the user must
		// pick one of its buttons.
		permissionDesDialog.setCancelable(false);
		permissionDesDialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(mContext,ResourceUtils.getLayoutId(mContext, "dialog_permission_des"),null);
		
		TextView bt_permission_des = (TextView) view.findViewById(ResourceUtils.getId(mContext, "bt_permission_des"));
		String des = mContext.getString(ResourceUtils.getStringId(mContext, "ck_permission_des"));
		final String appName = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
		
		// des is a format string, and the app name fills its first placeholder.
		String content = String.format(des, appName);
		bt_permission_des.setText(content);
		
		Button ckBtGTPermissionSetting = (Button) view.findViewById(ResourceUtils.getId(mContext, "ckBtGTPermissionSetting"));
		// The settings button is hidden, so its listener below only runs if the layout is changed
		// to show the button.
		ckBtGTPermissionSetting.setVisibility(View.GONE);
		Button ckBtScreenshot = (Button) view.findViewById(ResourceUtils.getId(mContext, "ckBtScreenshot"));
		Button ckBtenter = (Button) view.findViewById(ResourceUtils.getId(mContext, "ckBtenter"));
		
		permissionDesDialog.show();
		
		// The custom layout is set after show(), once AlertDialog has built its own content, so
		// the custom view replaces that content.
		permissionDesDialog.setContentView(view);
		
		//打开设置
		ckBtGTPermissionSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.iT(TAG, "进入权限设置页");
				AppUtil.getAppDetailSettingIntent(mContext);
			}
		});
		
		//直接进入
		ckBtenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.iT(TAG, "直接进入");
				permissionDesDialog.cancel();
				closed();
			}
		});
		
		//重新截图
		ckBtScreenshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.iT(TAG,"重新截图");
				// Checks the permission again at click time, because the user may have granted it
				// in system settings while this dialog was open.
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
					boolean shouldShowRequestPermissionRationale = ActivityCompat
							.shouldShowRequestPermissionRationale(mContext,
									Manifest.permission.WRITE_EXTERNAL_STORAGE);

					LogUtil.iT(TAG,"shouldShowRequestPermissionRationale = "+shouldShowRequestPermissionRationale);
					// Rationale is false after a "don't ask again" denial. In that case
					// requestPermissions would not show a prompt, so a toast built from
					// ck_permission_tips is shown instead.
					if (shouldShowRequestPermissionRationale) {
						//点击授权
						permissionDesDialog.cancel();
					
						LogUtil.iT(TAG,"shouldShowRequestPermissionRationale = "+shouldShowRequestPermissionRationale);
						LogUtil.iT("","弹窗申请WRITE_EXTERNAL_STORAGE");
						// The result comes back to the callback under code 2, which saves and
						// closes on a grant or reopens this dialog on a denial.
						ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(),
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					} else {
						LogUtil.iT(TAG,"拒绝不再提示WRITE_EXTERNAL_STORAGE");
						String tips = mContext.getString(ResourceUtils.getStringId(mContext, "ck_permission_tips"));
						Toast.makeText(mContext,String.format(tips, appName),Toast.LENGTH_SHORT).show();
					}
				} else {
					permissionDesDialog.cancel();
					
					//保存
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							saveCurrentImage();
						}
					}, 50);
					
					closed();
				}
			}
		});
	}

	private void closed() {
		// The 100 ms delay lets work posted earlier, such as the 50 ms save, run first. The
		// runnable reports loginResult when there is one and then dismisses.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				LogUtil.iT("RegisterDialog", "dismiss");
				if (loginResult != null) {
					CKSDK.getInstance().onLoginResult(loginResult);
				}
				dismiss();
			}
		}, 100);
	}


	/******************************************** 申请write权限  ********************************************/
	public void requestPermissionWrite() {
		// Three outcomes: the permission is already granted, so save and close; this is the first
		// request or the rationale is allowed, so show the explanation dialog; or the user chose
		// "don't ask again", so show the settings explanation dialog.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_DENIED) {
			LogUtil.iT("", "没有write权限");
			// The flag defaults to true and is cleared only by agreeing in the explanation dialog.
			// Until then the first-request path is taken even when no rationale would be shown.
			boolean isFirstRequestWrite = SPUtil.getBoolean(mContext, "isFirstRequestWrite", true);
			if (isFirstRequestWrite) {
				LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
				showWritePermissionContent(mContext);
				return;
			}
			boolean shouldShowRequestPermissionRationale = ActivityCompat
					.shouldShowRequestPermissionRationale(mContext,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
			LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
			if (shouldShowRequestPermissionRationale) {
				LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
				LogUtil.iT("", "弹窗申请WRITE_EXTERNAL_STORAGE");
				LogUtil.iT(TAG, "非第一次，弹窗申请READ_PHONE_STATE");

				showWritePermissionContent(mContext);
			} else {
				LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
				showPermissionDes();//直接弹出权限说明dialog
			}
		} else {
			LogUtil.iT("", "有write权限");
			saveCurrentImage();
			closed();
		}
	}

	// 弹出权限申请说明框
	private void showWritePermissionContent(final Activity context){
		LogUtil.iT(TAG,"弹出write权限说明框");
		// Title and content are set after show(). Agreeing triggers the system prompt with request
		// code 2, and cancelling closes the bind dialog without saving.
		PermissionDialog permissionDialog = new PermissionDialog(context);
		permissionDialog.show();
		
		String content = context.getString(UniR.getStringId("write_external_storage_permission"));
		String title   = context.getString(UniR.getStringId("write_premisson_title"));
		
		String appName = context.getString(UniR.getStringId("app_name"));

		LogUtil.iT(TAG, "title:"+title);
		LogUtil.iT(TAG, "appName:"+appName);

		// The title is formatted only when it contains the %1$s placeholder, so a title with no
		// placeholder is used unchanged.
		if(title.contains("%1$s")){
			title = String.format(title, appName);
			LogUtil.iT(TAG, "title:"+title);
		}
		LogUtil.iT(TAG, "title:"+title);
		LogUtil.iT(TAG, "content:"+content);
		
		permissionDialog.setPermissionTitle(title);
		permissionDialog.setPermissionContent(content);
		
		permissionDialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
			@Override
			public void onAgree(Dialog dialog) {
				// Clearing the flag means later calls to requestPermissionWrite follow the
				// rationale check instead of the first-request path.
				SPUtil.setBoolean(mContext, "isFirstRequestWrite", false);
				ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(),
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}

			@Override
			public void onCancel(Dialog dialog) {
				// Cancelling sets the flag back to true, so the next attempt shows this
				// explanation dialog again.
				SPUtil.setBoolean(mContext, "isFirstRequestWrite", true);
				closed();
			}
		});
	}
	/******************************************** end ********************************************/
}
