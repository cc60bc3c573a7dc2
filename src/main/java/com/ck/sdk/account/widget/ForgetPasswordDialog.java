/*
 * Runs password recovery in a dialog: it shows the account name held in the static username field,
 * loads an image captcha for that name, checks the typed code with the server, then fetches the
 * account's bound contact and opens ModifyPasswordDialog. The steps are chained through async
 * callbacks: checkImageCode calls getBindInformation, and getBindInformation calls the next
 * dialog, each only on a success code. INSTANCE points at the open dialog and is cleared in
 * dismiss. Both back paths close this dialog and show CKAccountLoginDialog, reusing its INSTANCE
 * when one exists. username must be set before the view is built, because initView reads it.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.http.okhttp.callback.BitmapCallback;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 忘记密码 dialog
 */
public class ForgetPasswordDialog extends BaseDialog {
    private final static String TAG = ForgetPasswordDialog.class.getSimpleName();
    /** 记录当前实例对象 */
    public static ForgetPasswordDialog INSTANCE;
    /** 记录输入的账号 */
    public static String username;


    /**
     * Filled from the static username when the view is built, and read again on each captcha
     * request and check, so an edited name is the one used.
     */
    private EditText etCkAccountUsername;
    private EditText etCkAccountVerCode;
    /**
     * Shows the captcha image as its background; tapping it requests a new image.
     */
    private ImageView ivShowCode;
    private Button btnBack, btnConfirm;

    public ForgetPasswordDialog(Activity context) {
        super(context);

        // Publishes this dialog in the static field; dismiss sets it back to null.
        INSTANCE = this;
    }

    @Override
    protected int getLayoutId() {
        // Layout is looked up by resource name at run time through ResourceUtils.
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_forget_password");
    }

    /** 点击返回 */
    @Override
    public void onBackPressed() {
        // Goes back to login: reuses the open CKAccountLoginDialog if its INSTANCE is set,
        // otherwise builds one on the same activity.
        super.onBackPressed();
        dismiss();
        if (CKAccountLoginDialog.INSTANCE != null) {
            CKAccountLoginDialog.INSTANCE.show();
        } else {
            new CKAccountLoginDialog(mContext).show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared so the static field never keeps a closed dialog.
        INSTANCE = null;
    }


    @Override
    protected void initView() {
        etCkAccountUsername = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountUsername"));
        etCkAccountVerCode = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountVerCode"));
        ivShowCode = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "ivShowCode"));
        btnBack = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountBack"));
        btnConfirm = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountConfirm"));

        // 验证码
        ivShowCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });

        // 返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (CKAccountLoginDialog.INSTANCE != null) {
                    CKAccountLoginDialog.INSTANCE.show();
                } else {
                    CKAccountLoginDialog ckAccountLoginDialog = new CKAccountLoginDialog(mContext);
                    ckAccountLoginDialog.show();
                }
            }
        });

        // 下一步
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkImageCode();
            }
        });

        // 显示输入的账号，并获取验证码
        etCkAccountUsername.setText(username);
        // A captcha is requested as soon as the view is built, so an image appears without a tap;
        // it is tied to the prefilled name.
        getVerificationCode();
    }

    /** 获取验证码 */
    private void getVerificationCode() {
        // When netWrokErrToast returns true, no request is sent.
        if (netWrokErrToast()) {
            return;
        }

        // Uses whatever the account field holds now, so changing the name and tapping the image
        // fetches a code for the new name.
        ApiClient.getVerificationCode(etCkAccountUsername.getText().toString(), new BitmapCallback() {
            @Override
            public void onResponse(Bitmap response, int id) {
                LogUtil.iT(TAG, response.toString());
                // The bitmap replaces the view's background, not its image source; on error only a
                // log line is written and the old image stays.
                Drawable drawable = new BitmapDrawable(response);
                ivShowCode.setBackgroundDrawable(drawable);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, "onError:" + e.toString());
            }
        });
    }

    /** 验证验证码 */
    private void checkImageCode() {
        // Captured as final locals so the callback passes on the exact name and code that were
        // verified, even if the fields change meanwhile.
        final String imageCode = etCkAccountVerCode.getText().toString();
        final String username = etCkAccountUsername.getText().toString();
        // An empty code is rejected locally with a prompt, before the network check or any
        // request.
        if (TextUtils.isEmpty(imageCode)) {
            int code = ResourceUtils.getStringId(mContext, "ck_account_input_Verification_code");
            Toast.makeText(mContext, mContext.getString(code), Toast.LENGTH_SHORT).show();
            return;
        }
        if (netWrokErrToast()) {
            return;
        }
        ApiClient.checkImageCode(username, imageCode, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                LogUtil.iT(TAG, "onResponse:" + response);
                // Success is judged by result.code against SUCCUSS_CODE; any other code becomes a
                // localized message through ApiClient.getErrorMsg.
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    // The bound contact is fetched only after the captcha passes, with the same
                    // name and code.
                    getBindInformation(username, imageCode);
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, "onError:" + e.toString());
                showNetWrokErrToast();
            }
        });
    }

    /** 获取绑定信息 */
    private void getBindInformation(final String username, final String imageCode) {
        // Unlike the captcha check, this request shows progressDialog from onBefore until onAfter.
        ApiClient.getBindInformation(username, imageCode, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                /* 请求成功 */
                if (code == ApiClient.SUCCUSS_CODE) {
                    // 当有邮箱时
                    if (!TextUtils.isEmpty(response.user.email)) {  // 邮箱
                        // Email is checked first, so an account with both email and mobile takes
                        // the email path. The static ModifyPasswordType is set before
                        // ModifyPasswordDialog is built.
                        ModifyPasswordDialog.ModifyPasswordType = ModifyPasswordDialog.ModifyPasswordType_EMAIL;
                        // Closing this dialog first also clears INSTANCE before the next step
                        // opens.
                        dismiss();
                        ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext, username, response.user.email);
                        modifyPasswordDialog.show();
                    } else if (!TextUtils.isEmpty(response.user.mobile)) {  // 电话
                        ModifyPasswordDialog.ModifyPasswordType = ModifyPasswordDialog.ModifyPasswordType_PHONE;
                        dismiss();
                        ModifyPasswordDialog modifyPasswordDialog = new ModifyPasswordDialog(mContext, username, response.user.mobile);
                        modifyPasswordDialog.show();
                    } else {  // 两者都没有
                        // With neither contact bound, this dialog stays open and only a toast is
                        // shown.
                        int unbind = ResourceUtils.getStringId(mContext, "ck_account_center_unbind_email_phone");
                        Toast.makeText(mContext, mContext.getString(unbind), Toast.LENGTH_SHORT).show();
                    }
                } else {   // 请求失败
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, "onError()：" + e.toString());
                showNetWrokErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // progressDialog is inherited from BaseDialog.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Hidden in onAfter, paired with the show in onBefore.
                progressDialog.dismiss();
            }
        });
    }


}
