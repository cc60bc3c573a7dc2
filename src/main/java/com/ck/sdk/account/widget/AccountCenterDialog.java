/*
 * Shows an account-center dialog with two tabs: a web page in a WebView and a panel of native
 * account actions (bind account, register, change password, bind email, log out). The page URL is
 * built from the SDK host, app, channel, user, role, server and language values. File-chooser
 * requests from the page start an image picker, and the picker's result comes back through the
 * activity callback set in the constructor, which passes it to the stored ValueCallback. Between
 * show and dismiss, a broadcast receiver refreshes the email row and the password row. When
 * initView runs, it requests the bound email and the forced-bind flag that the logout tips dialog
 * uses.
 */
package com.ck.sdk.account.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.activity.BindEmailActivity;
import com.ck.sdk.account.activity.ModifyPasswordActivity;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.FBLoginSDKV2;
import com.ck.sdk.account.thirdlogin.GoogleLoginV2;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.CustomDialog;
import com.ck.sdk.widget.BaseWebView;

import okhttp3.Call;
import okhttp3.Request;

/**
 * BaseDialog inflates getLayoutId and then calls initView. Every clickable view routes to the
 * single onClick below, which dispatches on resource ids looked up by name.
 */
public class AccountCenterDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "AccountCenterDialog";
    private RelativeLayout layoutCkAccount;
    private BaseWebView layoutCkKefu;
    private ImageView imageCkAccountBack;
    private Button btnLeft;
    private Button btnRight;
    private LinearLayout ll_center_bind_account;
    private LinearLayout ll_center_register_account;
    private LinearLayout ll_center_change_password;
    private LinearLayout ll_center_logout;
    private LinearLayout llCkAccountEmail;
    private CustomDialog progressDialog;
    private String email;
    private BindCKAccountBroadcastReceiver receiver;

    /**
     * The same request code starts the chooser and is used to recognise its result in the activity
     * callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Holds the pending callback from the openFileChooser overloads. It is cleared once a result
     * has been delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Holds the pending callback from onShowFileChooser. It is checked first, so if both fields
     * are set this one receives the result.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Stays true until the isFordedBind response arrives, so a logout tapped before then passes
     * true to SwitchAccountTipsDialog.
     */
    private boolean isForcedBind = true;

    public AccountCenterDialog(Activity context) {
        super(context);
        // Picker results started from mContext reach this dialog only through this callback, which
        // is set before initView builds the WebView.
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
                if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                    // With no pending callback there is nothing to answer, so results carrying
                    // this request code are ignored.
                    if (null == uploadMessage && null == uploadMessageAboveL) {
                        return;
                    }
                    // A cancelled pick or a missing intent produces null, which tells the
                    // single-URI callback that no file was chosen.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    if (uploadMessageAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, data);
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                }
            }
        });
    }

    /**
     * Suppresses lint's API-level check for the Intent and ClipData calls in this method.
     */
    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        LogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // If the pick was cancelled or returned no intent, results stays null and WebView treats
        // the request as having no file selected.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-selection arrives as ClipData. For example, three picked images produce
                // an array of length 3, filled in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When a data string is present it replaces any ClipData array, so the single URI
                // wins over a multi-item selection.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Clearing the field stops a later result from reaching a callback that has already been
        // answered.
        uploadMessageAboveL = null;
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved by name at runtime through ResourceUtils. Every view lookup below
        // works the same way.
        return ResourceUtils.getLayoutId(mContext, "activity_ck_accont_accountcentenr");
    }

    @Override
    protected void initView() {
        btnLeft = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btn_left"));
        btnRight = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btn_right"));
        layoutCkAccount = (RelativeLayout) rootView.findViewById(ResourceUtils.getId(mContext, "rl_account_center"));
        layoutCkKefu = (BaseWebView) rootView.findViewById(ResourceUtils.getId(mContext, "layoutCkKefu"));
        imageCkAccountBack = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "imageCkAccountBack"));
        // The web tab starts visible, matching btnLeft being selected a few lines below.
        layoutCkAccount.setVisibility(View.GONE);
        layoutCkKefu.setVisibility(View.VISIBLE);
        ll_center_bind_account = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,
                "ll_center_bind_account"));
        ll_center_register_account =
                (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_center_register_account"));
        ll_center_change_password = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,
                "ll_center_change_password"));
        ll_center_logout = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_center_logout"));
        llCkAccountEmail = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext, "ll_center_bind_email"));

        // The password row appears only when AppUtil.isBindCK accepts the stored bind state. The
        // broadcast receiver re-evaluates this later.
        ll_center_change_password.setVisibility(AppUtil.isBindCK(SPAccountUtil.getBindState(mContext)) ? View.VISIBLE
                : View.GONE);

        progressDialog = new CustomDialog(mContext);

        btnLeft.setSelected(true);
        btnLeft.setOnClickListener(AccountCenterDialog.this);
        btnRight.setOnClickListener(AccountCenterDialog.this);
        // Stays hidden until getBindEmail reports an empty email.
        llCkAccountEmail.setVisibility(View.GONE);

        // 点击事件
        ll_center_bind_account.setOnClickListener(AccountCenterDialog.this);
        ll_center_register_account.setOnClickListener(AccountCenterDialog.this);
        ll_center_change_password.setOnClickListener(AccountCenterDialog.this);
        ll_center_logout.setOnClickListener(AccountCenterDialog.this);
        imageCkAccountBack.setOnClickListener(AccountCenterDialog.this);
        llCkAccountEmail.setOnClickListener(AccountCenterDialog.this);
        // The page URL is built and loaded before either network request is sent.
        String kefuUrl = getKefuUrl();
        LogUtil.iT(TAG, "kefuUrl url:" + kefuUrl);
        loadkefu(kefuUrl);
        // The email is fetched only for a bound account on an available network. Otherwise the
        // email row stays hidden.
        if (AppUtil.isBindCK(SPAccountUtil.getBindState(mContext)) && DeviceUtil.isNetWorkAvailable(mContext)) {
            getBindEmail();
        }

        // The forced-bind request is sent each time the view initialises, and its response may
        // arrive after the user has already clicked.
        isFordedBind();
    }

    private void loadkefu(String kefuUrl) {
        assert layoutCkKefu != null;
        WebSettings webSettings = layoutCkKefu.getSettings();
        // With a wide viewport and overview mode, the page is laid out at its own viewport width
        // and then zoomed out to fit the view.
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 设置支持JS
        webSettings.setJavaScriptEnabled(true);
        // The three openFileChooser methods are not overrides. Older WebView versions call them by
        // name, so their signatures must stay unchanged. onShowFileChooser serves newer versions.
        layoutCkKefu.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser( ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                LogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback);
                openImageChooserActivity();
            }

            public void openFileChooser( ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                LogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback + ",acceptType:" + acceptType);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                LogUtil.iT(TAG,
                        "openFileChooser,valueCallback:" + valueCallback + ",acceptType:" + acceptType + ",capture:" + capture);
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                LogUtil.iT(TAG,
                        "onShowFileChooser,fileChooserParams:" + fileChooserParams + ",filePathCallback:" + filePathCallback);
                openImageChooserActivity();
                // Returning true tells WebView that this code will answer filePathCallback.
                return true;
            }
        });

        layoutCkKefu.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link whose host differs from the SDK host is handed to an external app through
                // ACTION_VIEW instead of loading in the dialog.
                if (!isKefuHost(url)) {
                    openInBrowser(url);
                    return true;
                }
                // Below Android O, a same-host link is loaded explicitly in this view. From O
                // onward, returning false lets WebView load it itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }
                 return false;
            }
        });

        // Clearing the cache, including disk files, makes each dialog fetch the page again.
        layoutCkKefu.clearCache(true);
        layoutCkKefu.loadUrl(kefuUrl);
        // Registers this dialog object with page scripts under the name kefu.
        layoutCkKefu.addJavascriptInterface(this, "kefu");
    }

    @Override
    public void show() {
        super.show();
        // 注册广播
        receiver = new BindCKAccountBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.ck.android.bindck");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void dismiss() {
        // Unregistering pairs with the registration done in show.
        super.dismiss();
        // 注销广播
        mContext.unregisterReceiver(receiver);
    }

    /**
     * 获取绑定信息
     */
    private void getBindEmail() {
        // The stored username and token authenticate the request. The result is handled
        // asynchronously in the callback below.
        String username = SPAccountUtil.getUsername(mContext);
        LogUtil.iT(TAG, "username:" + username);
        String token = SPAccountUtil.getToken(mContext);
        ApiClient.getBindEmail(username, token, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                // On success, the email is saved to preferences and the row visibility is updated.
                // Any other code is shown as a toast using the message from ApiClient.getErrorMsg.
                if (code == ApiClient.SUCCUSS_CODE) {
                    email = response.user.email;
                    LogUtil.iT(TAG, "email：" + email);
                    SPAccountUtil.setEmail(mContext, email);
                    switchBindEmailOrUnbindEmail();
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors are only logged, so the email row keeps its current visibility.
                LogUtil.iT(TAG, "onError:" + e.toString());
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // onBefore shows the progress dialog and onAfter hides it, bracketing the request.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 显示绑定邮箱或取消绑定邮箱
     */
    private void switchBindEmailOrUnbindEmail() {
        // The null check covers a refresh that arrives before initView has bound the views.
        if (llCkAccountEmail != null) {
            // A null or empty email means nothing is bound yet, so the bind-email row is offered.
            if (TextUtils.isEmpty(email)) {
                llCkAccountEmail.setVisibility(View.VISIBLE);
            } else {
                llCkAccountEmail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the hosts are compared, case-insensitively; scheme, port and path are ignored. A null
     * URL, or one without a host, returns false, so it opens externally.
     */
    private boolean isKefuHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String kefuHost = Uri.parse(CKSDK.getInstance().getOLHost()).getHost();
        return host != null && host.equalsIgnoreCase(kefuHost);
    }

    /**
     * Failures such as having no app for the URL are logged and not rethrown.
     */
    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.iT(TAG, "open url failed:" + e.toString());
        }
    }

    /**
     * Only images are offered, through a system chooser. The result returns to the constructor's
     * activity callback because mContext started the request.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mContext.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private String getKefuUrl() {

        // Without extra data, roleId and serverId are sent as empty values.
        UserExtraData extraData = CKUser.getInstance().getExtraData();
        String roleID = "";
        String serverID = "";
        if (extraData != null) {
            roleID = extraData.getRoleID();
            serverID = extraData.getServerID();
        }
        String language = DeviceUtil.getlanCountry(mContext);
        // Every underscore becomes a hyphen, so "en_US" is sent as "en-US".
        if (language.contains("_")) {
            language = language.replace("_", "-");
        }
        StringBuilder sb = new StringBuilder(CKSDK.getInstance().getOLHost());
        // The parameters come after "#?", so they sit in the URL fragment rather than the query
        // string. Values are appended as they are.
        sb.append("/kf/index.html#?")
                .append("ckAppId").append("=").append(CKAccountCenter.getInstance().getInitParam().getCkAppId()).append("&")
                .append("ckAppChildId").append("=").append(CKSDK.getInstance().getSubCKAppId()).append("&")
                .append("channelId").append("=").append(CKAccountCenter.getInstance().getInitParam().getCkChannel()).append("&")
                .append("userId").append("=").append(CKUser.getUserId()).append("&")
                .append("roleId").append("=").append(roleID).append("&")
                .append("serverId").append("=").append(serverID).append("&")
                .append("language").append("=").append(language);
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each click looks the ids up by name again and compares them to the clicked view's id.
        if (id == ResourceUtils.getId(mContext, "ll_center_change_password")) {// 修改密码
            Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
            mContext.startActivity(intent);

        } else if (id == ResourceUtils.getId(mContext, "ll_center_logout")) {// 退出帐号
            // Any bind state above zero logs out directly. Otherwise the tips dialog opens with
            // the current forced-bind flag, and only its onLogout reacts.
            if (SPAccountUtil.getBindState(mContext) > 0) {
                LogUtil.iT(TAG, "已绑定账号，切换账号");
                logout();
            } else {

                SwitchAccountTipsDialog switchAccountTipsDialog = new SwitchAccountTipsDialog(mContext, isForcedBind);
                switchAccountTipsDialog.show();
                switchAccountTipsDialog.setiListenter(new SwitchAccountTipsDialog.ILogoutTipsListenter() {
                    @Override
                    public void onBind() {

                    }

                    @Override
                    public void onLogout() {
                        // Closes this dialog; onBind and onClosed do nothing here.
                        dismiss();
                    }

                    @Override
                    public void onClosed() {

                    }
                });
            }

        } else if (id == ResourceUtils.getId(mContext, "imageCkAccountBack")) {
            dismiss();
        } else if (id == ResourceUtils.getId(mContext, "btn_left")) {
            LogUtil.iT(TAG, "btn_left");
            // The two tab buttons swap their selected state and show either the web page or the
            // account panel.
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            layoutCkAccount.setVisibility(View.GONE);
            layoutCkKefu.setVisibility(View.VISIBLE);
        } else if (id == ResourceUtils.getId(mContext, "btn_right")) {
            LogUtil.iT(TAG, "btn_right");
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            layoutCkAccount.setVisibility(View.VISIBLE);
            layoutCkKefu.setVisibility(View.GONE);
        } else if (id == ResourceUtils.getId(mContext, "ll_center_bind_account")) { // 绑定账号
            // Records that the bind dialog is being shown, before it opens.
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);

            BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext);
            bindAccountDialog.show();
        } else if (id == ResourceUtils.getId(mContext, "ll_center_bind_email")) { // 绑定邮箱

            Intent intent = new Intent(mContext, BindEmailActivity.class);
            mContext.startActivity(intent);

        } else if (id == ResourceUtils.getId(mContext, "ll_center_register_account")) { // 注册账号

            RegisterTipsDialog registerTipsDialog = new RegisterTipsDialog(mContext);
            registerTipsDialog.show();
        }
    }

    /**
     * 退出登录
     */
    private void logout() {

        // Logout proceeds in order: set the stored flag, notify the game through the user
        // callback, sign out of Google and Facebook, reset the bind state, possibly drop the
        // token, then close the dialog.
        SPUtil.setBoolean(mContext, "isLogoutSucc", true);
        UserResult userResult = new UserResult();
        userResult.code = UserResult.USER_RESULT_LOGOUT;
        CKAccountCenter.getInstance().senduserCallback(userResult);
        // A failure in either third-party sign-out is printed and does not stop the remaining
        // logout steps.
        try {
            GoogleLoginV2.getInstance(mContext).logout();
            FBLoginSDKV2.getInstance(mContext).logout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resetting the bind state to 0 sends the next logout click down the tips-dialog path and
        // hides the password row on the next open.
        SPAccountUtil.setBindState(mContext, 0);

        // Reads a string stored under the login uid. When it is empty, the stored token key is
        // removed.
        String username = SPAccountUtil.getString(mContext, SPAccountUtil.getLoginUid(mContext), "");
        SPAccountUtil.getToken(mContext);
        if (TextUtils.isEmpty(username)) {
            SPAccountUtil.remove(mContext, "ckaccount_user_token");
        }

        dismiss();
    }


    /**
     * 绑定账号广播
     */
    public class BindCKAccountBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive( Context context, Intent intent) {
            // 如果已经绑定CK账号则获取绑定邮箱
            if (AppUtil.isBindCK(SPAccountUtil.getBindState(mContext))
                    && DeviceUtil.isNetWorkAvailable(mContext)) {
                getBindEmail();
            }
            if (ll_center_change_password != null) {
                ll_center_change_password.setVisibility(AppUtil.isBindCK(SPAccountUtil.getBindState(mContext))
                        ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void isFordedBind(){
        // A response code of 0 clears the flag and any other code sets it. An error leaves the
        // previous value, which starts as true.
        String mLoginUid = SPAccountUtil.getLoginUid(mContext);
        ApiClient.isForcedBind(mLoginUid, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                if(response.result.code == 0){
                    isForcedBind = false;
                }else{
                    isForcedBind = true;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

}
