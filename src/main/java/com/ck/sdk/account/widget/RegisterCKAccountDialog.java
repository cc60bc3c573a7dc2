/*
 * Registers a new account from a dialog that collects a username, password, email and an emailed
 * verification code. Fields are checked locally in a fixed order before the request goes to
 * ApiClient with the password passed through MD5.md5. A Handler-driven 60-second countdown
 * throttles the get-code button. On success the account and session data are written to
 * preferences, events are reported, and a login UserResult is passed to CKAccountCenter. A
 * write-storage permission flow then runs, ending in saveCurrentImage and/or a delayed dismiss;
 * permission results with request code 2 come back through the activity callback set in the
 * constructor.
 */
package com.ck.sdk.account.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.PermissionDialog;

import okhttp3.Call;

/**
 *
 * 注册界面
 */
public class RegisterCKAccountDialog extends BaseDialog {
    protected static final String TAG = "RegisterDialog";
    private ImageView iv_register_ck_close;
    private Button btnRegister;
    private EditText etUsername;
    private EditText etPassword, etEmail, etCode;
    private TextView tv_register_getcode,tv_register_user_policy, tv_register_privacy_policy;
    private CheckBox cbAgreeTerms;
    /**
     * Set from the password field on each register click. Inside RegisterCKAccount the parameter
     * of the same name shadows this field.
     */
    private String password;
    private Activity mActivity;
    /**
     * Seconds left in the verification-code countdown. It is reset to 60 when it reaches 0, so
     * each new countdown starts from the full value.
     */
    private int time = 60;
    /**
     * Created with the Looper of the thread that builds the dialog. The same instance both posts
     * timeRunnable and removes it in dismiss, which is what lets dismissal stop the countdown.
     */
    private Handler handler = new Handler();

    /**
     * Each tick decrements time before testing it. The first post runs at once: 60 becomes 59 and
     * the button shows 59 plus the "again" suffix. After 59 ticks, about 59 seconds, time hits 0,
     * so the default text returns, the button is enabled again and no further tick is scheduled.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time==0){
                time=60;
                int getCode = ResourceUtils.getStringId(mContext,"ck_account_get_Verification_code");
                tv_register_getcode.setText(mContext.
                        getString(getCode));
                tv_register_getcode.setEnabled(true);
            }else {
                int getCodeAgain = ResourceUtils.getStringId(mContext,"ck_account_get_Verification_code_again");
                // The number is concatenated before the localized suffix, for example 42 followed
                // by the "again" text.
                tv_register_getcode.setText(time + mContext.
                        getString(getCodeAgain));
                tv_register_getcode.setEnabled(false);
                // The countdown keeps rescheduling itself until time reaches 0 or dismiss removes
                // the pending callback.
                handler.postDelayed(timeRunnable,1000);
            }
        }
    };

    /**
     * The activity callback is installed on the CKSDK singleton at construction time. Results for
     * request code 2, the code used by both requestPermissions calls below, are routed back into
     * this dialog.
     */
    public RegisterCKAccountDialog(Activity context) {
        super(context);
        this.mActivity = context;
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtil.iT(TAG, "requestCode:" + requestCode + "," + "permissions:" + permissions + "," + "grantResults:" + grantResults);
                switch (requestCode) {
                    case 2:
                        // An empty grantResults array, as when a request is interrupted, falls
                        // through with no action, so the dialog stays open.
                        if (grantResults.length > 0) {
                            // A grant saves the image and then dismisses after a delay. A denial
                            // shows the explanation dialog instead, so the user can retry or
                            // leave.
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                LogUtil.iT(TAG,"设备信息 已经获取对应权限");
                                //截屏保存
                                saveCurrentImage();
                                closed();
                            } else {
                                LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                                showPermissionDes();

                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows a non-cancelable explanation dialog with two live buttons. One simply closes the
     * registration dialog. The other re-checks WRITE_EXTERNAL_STORAGE and either asks again, shows
     * a toast when the system will no longer ask, or saves the image and closes.
     */
    private void showPermissionDes() {
        LogUtil.iT(TAG, "弹出权限说明框");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog permissionDesDialog = builder.create();
        permissionDesDialog.setCancelable(false);
        permissionDesDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(mContext, ResourceUtils.getLayoutId(mActivity, "dialog_permission_des"), null);

        TextView bt_permission_des = (TextView) view.findViewById(ResourceUtils.getId(mContext, "bt_permission_des"));
        String des = mContext.getString(ResourceUtils.getStringId(mContext, "ck_permission_des"));
        String appName = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
        // The des string is used as a format pattern that receives the app name. A pattern without
        // a placeholder is shown unchanged.
        String content = String.format(des, appName);
        bt_permission_des.setText(content);
        Button ckBtGTPermissionSetting = (Button) view.findViewById(ResourceUtils.getId(mContext, "ckBtGTPermissionSetting"));
        ckBtGTPermissionSetting.setVisibility(View.GONE);

        Button ckBtScreenshot = (Button) view.findViewById(ResourceUtils.getId(mActivity, "ckBtScreenshot"));
        Button ckBtenter = (Button) view.findViewById(ResourceUtils.getId(mActivity, "ckBtenter"));
        // AlertDialog installs its own content when it is first shown. The custom view is
        // therefore set after show(), so the built-in layout does not overwrite it.
        permissionDesDialog.show();
        permissionDesDialog.setContentView(view);
        ckBtGTPermissionSetting.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //进入设置权限页面
                                                LogUtil.iT(TAG, "进入权限设置页");
                                                AppUtil.getAppDetailSettingIntent(mActivity);
                                            }
                                        }
        );
        ckBtenter.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    LogUtil.iT(TAG, "直接进入");
                                                                    // The explanation dialog is cancelled immediately,
                                                                    // while the registration dialog goes 100 ms later
                                                                    // through closed().
                                                                    permissionDesDialog.cancel();
                                                                    closed();
                                                                }
                                                            }
        );

        ckBtScreenshot.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  // 不同意，继续清求权限
                                                  LogUtil.iT(TAG, "重新截图");
                                                  // The permission is checked again at click time,
                                                  // because it may have been granted in system
                                                  // settings while this dialog was open.
                                                  int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
                                                          Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                  if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                                                      boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                      LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                                                      // A true rationale means the system prompt can still
                                                      // appear, so it is requested again. False here means
                                                      // further requests are suppressed, so only a toast
                                                      // is shown and the explanation dialog stays up.
                                                      if (shouldShowRequestPermissionRationale) {
                                                          permissionDesDialog.cancel();
                                                          LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                                                          LogUtil.iT(TAG, "弹窗申请WRITE_EXTERNAL_STORAGE");
                                                          // The request is made on the SDK context activity
                                                          // with code 2. The answer arrives in the callback
                                                          // registered in the constructor, not here.
                                                          ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(),
                                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                                      } else {
                                                          LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
                                                          String tips = mContext.getString(ResourceUtils.getStringId(mActivity, "ck_permission_tips"));
                                                          Toast.makeText(mActivity, String.format(tips, appName), Toast.LENGTH_SHORT).show();
                                                      }
                                                  } else {
                                                      //已获取权限，截图保存
                                                      permissionDesDialog.cancel();
                                                      // Both runnables go to the main looper, so the 50 ms
                                                      // image save runs before the 100 ms dismiss queued
                                                      // by closed() on the next line.
                                                      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              saveCurrentImage();
                                                          }
                                                      }, 50);
                                                      closed();
                                                  }
                                              }
                                          }
        );
    }

    /*关闭界面*/
    private void closed() {
        // Dismissal is posted with a 100 ms delay instead of running at once. Callers can finish
        // their own work, such as saving the image or updating preferences, before the dialog
        // goes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                LogUtil.iT(TAG, "dismiss");
                                                                dismiss();
                                                            }
                                                        }
                , 100);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext,
                "dialog_ck_account_register_ckaccount");
    }
    /**
     * Leaving by back press returns to login. An existing CKAccountLoginDialog.INSTANCE is reused
     * when set; otherwise a new login dialog is created and shown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
        if (CKAccountLoginDialog.INSTANCE != null) {
            CKAccountLoginDialog.INSTANCE.show();
        } else {
            new CKAccountLoginDialog(mContext).show();
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending tick stops the countdown from updating or re-enabling the get-code
        // view after the dialog is gone.
        handler.removeCallbacks(timeRunnable);
    }
    @Override
    protected void initView() {
        // Records the registration screen as the last game state.
        GameState.gameLastState="enroll";
        //用户协议和隐私协议网址
        String service_url = mContext.getResources()
                .getString(ResourceUtils.getStringId(mContext, "service_url"));
        String privacy_url = mContext.getResources()
                .getString(ResourceUtils.getStringId(mContext, "privacy_url"));

        iv_register_ck_close = rootView.findViewById(ResourceUtils.getId(mContext, "iv_register_ck_close"));
        etUsername =  rootView.findViewById(ResourceUtils.getId(mContext, "et_register_username"));
        etPassword =  rootView.findViewById(ResourceUtils.getId(mContext, "et_register_password"));
        etEmail =  rootView.findViewById(ResourceUtils.getId(mContext, "et_register_email"));
        etCode =  rootView.findViewById(ResourceUtils.getId(mContext, "et_register_code"));

        tv_register_getcode =  rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_getcode"));
        tv_register_user_policy =  rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_user_policy"));
        tv_register_privacy_policy =  rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_privacy_policy"));
        etPassword.setTypeface(Typeface.SANS_SERIF);
        cbAgreeTerms =rootView.findViewById(ResourceUtils
                .getId(mContext, "cb_register_terms"));
        btnRegister =  rootView.findViewById(ResourceUtils.getId(mContext, "bt_register_ck_confirm"));

		// Each policy link is hidden when its URL resource is empty, so the click handlers below
		// only ever run with a non-empty URL.
		tv_register_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
		tv_register_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);


        tv_register_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed before both validation and the request, so surrounding
                // spaces do not cause a format rejection.
                final String email=etEmail.getText().toString().trim();
                if (!AppUtil.checkEmail(email)){
                    int emailForamtIncorrect = ResourceUtils.getStringId(mContext,
                            "ck_account_center_emial_format_incorrect");
                    Toast.makeText(mContext,
                            mContext.getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
                }else {
                    //发送验证码
                    tv_register_getcode.setEnabled(false);
                    ApiClient.getEmailVerificationCode(email, new GsonCallback() {
                        @Override
                        public void onResponse(ResponseResult response, int id) {
                            int resultCode=response.result.code;
                            if (resultCode==ApiClient.SUCCUSS_CODE){
                                // Posting without delay makes the first tick run straight away, so
                                // the label changes to 59 as soon as the server accepts.
                                handler.post(timeRunnable);
                            }else{
                                // The mapped error text only goes to the log. The toast shows the
                                // server's own message.
                                String errmsg = ApiClient.getErrorMsg(mContext,resultCode);
                                LogUtil.iT(TAG, "" + errmsg);
                                tv_register_getcode.setEnabled(true);
                                Toast.makeText(mContext,response.result.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {
                            tv_register_getcode.setEnabled(true);
                        }
                    });
                }
            }
        });

        iv_register_ck_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Checks run in order and stop at the first failure, each with its own toast: terms box,
        // empty username, username format, empty password, password format, email format, empty
        // code, then network. Only the email is trimmed; the username and code are used exactly as
        // typed.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbAgreeTerms.isChecked()) {
                    final String username = etUsername.getText().toString();
                    password = etPassword.getText().toString();
                    String email = etEmail.getText().toString().trim();
                    String code = etCode.getText().toString();
                    if (TextUtils.isEmpty(username)) {
                        int empty = ResourceUtils.getStringId(mContext,
                                "ck_account_username_empty");
                        Toast.makeText(mContext,
                                mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    } else if (!AppUtil.checkUserName(username)) {
                        int account = ResourceUtils.getStringId(mContext,
                                "ck_account_register_username_hint1");
                        Toast.makeText(mContext,
                                mContext.getString(account), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(password)) {
                        int empty = ResourceUtils.getStringId(mContext,
                                "ck_account_modify_password_empty");
                        Toast.makeText(mContext,
                                mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    } else if (!AppUtil.checkPassword(password)) {
                        int incorrect = ResourceUtils.getStringId(mContext,
                                "ck_account_modify_password_format_incorrect");
                        Toast.makeText(mContext,
                                mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    } else if (!AppUtil.checkEmail(email)) {
                        int incorrect = ResourceUtils.getStringId(mContext,
                                "ck_account_enter_email");
                        Toast.makeText(mContext,
                                mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(code)) {
                        int incorrect = ResourceUtils.getStringId(mContext,
                                "ck_account_modify_password_email_code_hint");
                        Toast.makeText(mContext,
                                mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    }else if (!netWrokErrToast()) {
                        RegisterCKAccount(username, password, email, code);
                    }
                } else {
                    int ck_agree_clause = ResourceUtils.getStringId(mContext,
                            "ck_account_agree_clause");
                    Toast.makeText(mContext,
                            mContext.getString(ck_agree_clause), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_register_user_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL comes from the string resource read at the start of initView and
                // captured by this listener.
                AppUtil.goBrowser(mContext, service_url);
            }
        });

        tv_register_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.goBrowser(mContext, privacy_url);
            }
        });
    }
    /**
     * 用户名密码注册
     */
    private  void RegisterCKAccount(final String username, final String password, String email, String vCode){
        // 提交注册信息
        SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_REGISTER);
        // The start event is submitted before the request. The server receives the MD5.md5 value
        // of the password, while the local preference writes on success use the password as
        // entered.
        ApiClient.registerCKAccount(username, MD5.md5(password), email, vCode, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int resultCode = response.result.code;
                if (resultCode==ApiClient.SUCCUSS_CODE){
                    // 提交注册成功信息
                    SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_CK_REGISTER_SUC);
                    CKAppEvents.getInstance().register(response.user.userId);
                    AccountUtils.saveUsers(mContext, username,
                            password);
                    //需要申请权限，截屏
                    requestPermissionWrite();
                    SPAccountUtil.setString(mContext, response.user.userId
                            , response.user.username);
                    SPAccountUtil.setUsername(mContext,username);
                    SPAccountUtil.setEmail(mContext,response.user.email);
                    SPAccountUtil.setToken(mContext, response.session.accessToken);
                    SPAccountUtil.setPassword(mContext, password);
                    SPAccountUtil.setLoginUid(mActivity,response.user.userId);
                    SPAccountUtil.setLoginToken(mActivity,response.session.loginToken);
                    SPAccountUtil.setBindState(mActivity, response.user.bindState);
                    // The bind state is stored twice: once through SPAccountUtil and once under
                    // the plain SPUtil key "bindstate". It is then passed to CKSDK.onBindResult.
                    SPUtil.setLong(mActivity, "bindstate", response.user.bindState);
                    CKSDK.getInstance().onBindResult(response.user.bindState);
                    // Clearing isLogoutSucc marks the new account as logged in for later reads of
                    // that key.
                    SPUtil.setBoolean(mActivity,"isLogoutSucc",false);
                    final UserResult userResult = new UserResult();
                    userResult.code = UserResult.USER_RESULT_LOGIN_SUCC;
                    // The username field of the result carries the server userId, not the name the
                    // user typed. The login event on the next lines uses that same value.
                    userResult.username = response.user.userId;
                    userResult.token = response.session.accessToken;
                    userResult.number = response.user.number;
                    userResult.time = response.user.time;
					LogUtil.iT(TAG, "userResult.username:" + userResult.username);
                    //上报统计
                    CKAppEvents.getInstance().login(userResult.username);
                    //用户登录信息返回给客户端。
                    CKAccountCenter.getInstance().senduserCallback(userResult);

                }else{
                    String errmsg = ApiClient.getErrorMsg(mContext,resultCode);
                    LogUtil.iT(TAG, "登陆错误信息：" + response.result.message);
                    // The failure report carries the result code as a string and the locally
                    // mapped error message. The dialog stays open so the user can correct the
                    // input.
                    SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_CK_REGISTER_FAIL, null, resultCode + "", errmsg, null);
                    Toast.makeText(mContext,
                            response.result.message, Toast.LENGTH_SHORT).show();
                }

            }

            // A transport failure is reported with a fixed message and a network toast. The dialog
            // remains open for another attempt.
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                //网络异常
                SubmitExtraDataUtil.submitOrSaveData(null, AccountConstants.TYPE_CK_REGISTER_FAIL, null, null, "网络异常", null);
                showNetWrokErrToast();
            }
        });
    }

    /**
     * When the permission is granted, the image is saved and the dialog closed at once. When it is
     * denied, the first attempt (isFirstRequestWrite defaults to true) shows the PermissionDialog
     * explanation. Later attempts show that explanation only while the system can still prompt;
     * otherwise they fall back to showPermissionDes.
     */
    private void requestPermissionWrite() {
        int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            LogUtil.iT(TAG, "没有write权限");
            boolean isFirstRequestWrite = SPUtil.getBoolean(mActivity,
                    "isFirstRequestWrite", true);
            if (isFirstRequestWrite) {
                LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
                showWritePermissionContent(mActivity);

            } else {
                //非第一次，申请之前，先判断是否已拒绝并勾选不再提示（shouldShowRequestPermissionRationale返回false）
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                if (shouldShowRequestPermissionRationale) {
                    LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                    LogUtil.iT(TAG, "非第一次，弹窗申请WRITE_EXTERNAL_STORAGE");
                    showWritePermissionContent(mActivity);
                } else {
                    LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
                    showPermissionDes();
                }
            }
        } else {
            LogUtil.iT(TAG, "有write权限");
            saveCurrentImage();
            closed();
        }
    }

    private void showWritePermissionContent(final Activity context) {
        LogUtil.iT(TAG, "弹出write权限说明框");
        // The dialog is shown before its title, content and listeners are set; those setters then
        // update the visible dialog.
        PermissionDialog permissionDialog = new PermissionDialog(context);
        permissionDialog.show();
        //设置对话框内容
        String content = context.getString(UniR.getStringId("write_external_storage_permission"));
        String title = context.getString(UniR.getStringId("write_premisson_title"));
        String appName = context.getString(UniR.getStringId("app_name"));
        LogUtil.iT(TAG, "title:" + title);
        LogUtil.iT(TAG, "appName:" + appName);
        // Formatting only when the literal placeholder %1$s is present means a title without it is
        // used as is, and no format error can occur.
        if (title.contains("%1$s")) {
            title = String.format(title, appName);
            LogUtil.iT(TAG, "title:" + title);
        }
        LogUtil.iT(TAG, "title:" + title);
        LogUtil.iT(TAG, "content:" + content);
        permissionDialog.setPermissionTitle(title);
        permissionDialog.setPermissionContent(content);
        permissionDialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
            @Override
            public void onAgree(Dialog dialog) {
                //记录已经弹出过对话框
                SPUtil.setBoolean(mActivity, "isFirstRequestWrite", false);
                ActivityCompat.requestPermissions(CKSDK.getInstance().getContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

            @Override
            public void onCancel(Dialog dialog) {
                // 点击取消，不记录弹出过对话框
                SPUtil.setBoolean(mActivity, "isFirstRequestWrite", true);
                closed();
            }
        });
    }


}
