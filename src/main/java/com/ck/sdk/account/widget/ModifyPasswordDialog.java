/*
 * A password-change dialog that asks for a code sent to the account's email or phone, checks the
 * new password locally, then sends it to the server through ApiClient. The static
 * ModifyPasswordType picks the channel for both steps: the "send code" button calls sendPhone or
 * sendEmail, and confirm calls modifyPasswordByPhone or modifyPasswordByEmail. A successful send
 * starts a 60-second countdown on a Handler, which keeps the send button disabled. dismiss stops
 * that countdown. After a successful phone-path change, getUserList loads the stored user list and
 * saveUser rewrites it with this user first.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 如果是手机账号，email为PhoneNumber
 */
public class ModifyPasswordDialog extends BaseDialog {

    protected static final String TAG = ModifyPasswordDialog.class.getSimpleName();

    private String username;
    /**
     * The target of every request in this dialog. For phone accounts it holds the phone number,
     * and it is also shown, already filled in, in the first input field.
     */
    private String email;

    public final static int ModifyPasswordType_PHONE = 0;
    public final static int ModifyPasswordType_EMAIL = 1;
    /**
     * Static, so one value is shared by every instance. Values other than the two constants make
     * both the send button and confirm do nothing.
     */
    public static int ModifyPasswordType = ModifyPasswordType_PHONE;

    private Button btnBack;
    private Button btnConfirm;
    private EditText tvCkAccountEmail;
    private EditText etCkAccountEmailCode;
    private EditText etCkAccountPassword;
    private EditText etCkAccountPasswordagain;
    private TextView btnCkAccountSendEmail;

    /**
     * Seconds left before a new code may be requested. It is reset to 60 when the countdown ends,
     * so each later send starts a full minute again.
     */
    private int time = 60;
    /**
     * A no-argument Handler is bound to the looper of the thread that builds the dialog, so
     * timeRunnable updates the button on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each tick decrements first, so the button shows 59 down to 1, about one second apart. When
     * time reaches 0 the runnable does not repost itself, and it restores the label and re-enables
     * the button.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                int getCode = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code");
                btnCkAccountSendEmail.setText(mContext.getString(getCode));
                btnCkAccountSendEmail.setEnabled(true);
            } else {
                int getCodeAgain = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code_again");
                btnCkAccountSendEmail.setText(time + mContext.getString(getCodeAgain));
                btnCkAccountSendEmail.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Parallel lists filled by getUserList: index i of passwords belongs to index i of users. They
     * are never cleared, so entries collected earlier stay when the method runs again.
     */
    private List<String> users = new ArrayList<String>();
    private List<String> passwords = new ArrayList<String>();

    public ModifyPasswordDialog(Activity context, String mUsername, String email) {
        super(context);
        this.username = mUsername;
        this.email = email;

    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_modify_password");
    }

    @Override
    protected void initView() {
        // View ids are looked up by resource name at runtime rather than through generated R
        // constants.
        tvCkAccountEmail = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountEmail"));
        btnCkAccountSendEmail = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountSendEmail"));
        etCkAccountEmailCode = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountEmailCode"));
        etCkAccountPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountPassword"));
        etCkAccountPasswordagain = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountPasswordagain"));
        btnBack = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountBack"));
        btnConfirm = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountConfirm"));

        etCkAccountPassword.setTypeface(Typeface.SANS_SERIF);
        etCkAccountPasswordagain.setTypeface(Typeface.SANS_SERIF);

        btnCkAccountSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so repeat taps can't send again. A
                // failed send or an error re-enables it, while a success hands it to the
                // countdown, which keeps it disabled.
                if (!netWrokErrToast()) {
                    btnCkAccountSendEmail.setEnabled(false);
                    if (ModifyPasswordType == ModifyPasswordType_PHONE) {
                        sendPhone();
                    } else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
                        sendEmail();
                    }
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is closed first, then the login dialog is shown: the existing
                // INSTANCE is reused, or a new one is built if there is none.
                dismiss();
                if (CKAccountLoginDialog.INSTANCE != null) {
                    CKAccountLoginDialog.INSTANCE.show();
                } else {
                    CKAccountLoginDialog ckAccountLoginDialog = new CKAccountLoginDialog(mContext);
                    ckAccountLoginDialog.show();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                modifyPassword();
            }
        });

        tvCkAccountEmail.setText(email);
    }


    /**
     * 发送邮件验证码
     */
    private void sendEmail() {
        // On success it starts the countdown with post, not postDelayed, so the first tick runs
        // right away and shows 59.
        ApiClient.sendEmail(email, new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    handler.post(timeRunnable);
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    btnCkAccountSendEmail.setEnabled(true);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnCkAccountSendEmail.setEnabled(true);
            }
        });
    }

    /**
     * 发送手机验证码
     */
    private void sendPhone() {
        // Passes the email field as the phone number, as the class comment describes for phone
        // accounts. The response handling matches sendEmail.
        ApiClient.sendPhone(email, new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    handler.post(timeRunnable);
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    btnCkAccountSendEmail.setEnabled(true);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnCkAccountSendEmail.setEnabled(true);
            }
        });
    }


    /**
     * 开始修改密码
     */
    private void modifyPassword() {
        // Checks run in order, and only the first failure shows a toast. For example, "abc" in
        // both password fields fails the length check before any format or match check. The
        // network check comes last, so bad input is reported even when offline.
        String emailCode = etCkAccountEmailCode.getText().toString();
        String password = etCkAccountPassword.getText().toString();
        String passwordagain = etCkAccountPasswordagain.getText().toString();
        if (TextUtils.isEmpty(emailCode) || TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordagain)) {
            int message = ResourceUtils.getStringId(mContext, "ck_account_fill_complete_message");
            Toast.makeText(mContext, mContext.getString(message), Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6 || passwordagain.length() < 6) {
            int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
        } else if (!AppUtil.checkPassword(password)) {
            int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
        } else if (!AppUtil.checkPassword(passwordagain)) {
            int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
        } else if (!password.equals(passwordagain)) {
            int ck_account_same_new_passwords = ResourceUtils.getStringId(mContext, "ck_account_same_new_passwords");
            Toast.makeText(mContext, mContext.getString(ck_account_same_new_passwords), Toast.LENGTH_SHORT).show();
        } else if (netWrokErrToast()) {
            // 网络错误提示已显示
        } else if (ModifyPasswordType == ModifyPasswordType_PHONE) {
            modifyPasswordByPhone(emailCode, password);
        } else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
            modifyPasswordByEmail(emailCode, password);
        }
    }


    private void modifyPasswordByEmail(String emailCode, final String password) {
        // Only the MD5 hash of the new password is sent to the server. The unhashed password is
        // kept in the callback for the local saves below.
        ApiClient.modifyPasswordByEmail(username, email, emailCode, MD5.md5(password), new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {

                    int success = ResourceUtils.getStringId(mContext, "ck_account_center_modify_password_title_success");
                    Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();

                    // On success the plain password is stored through SPAccountUtil and
                    // AccountUtils.saveUsers. This path does not use getUserList or saveUser.
                    SPAccountUtil.setUsername(mContext, username);
                    SPAccountUtil.setPassword(mContext, password);
                    AccountUtils.saveUsers(mContext, username, password);

                    dismiss();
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

            // The progress dialog is shown before the request and hidden in onAfter, so it covers
            // both the onResponse and onError outcomes.
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }


    private void modifyPasswordByPhone(String emailCode, final String password) {
        // Same request shape as the email path, with the phone number carried in the email field.
        ApiClient.modifyPasswordByPhone(username, email, emailCode, MD5.md5(password), new GsonCallback() {

            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    int success = ResourceUtils.getStringId(mContext, "ck_account_center_modify_password_title_success");
                    Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();

                    // getUserList must run before saveUser, because saveUser rebuilds the stored
                    // list only from the users and passwords lists.
                    getUserList();
                    SPAccountUtil.setPassword(mContext, password);
                    // The stored list entry gets the MD5 hash, while SPAccountUtil.setPassword on
                    // the line above gets the plain password.
                    saveUser(username, MD5.md5(password));
                    dismiss();
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, e.toString());
                showNetWrokErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing timeRunnable stops a running countdown, so it no longer reposts or touches the
        // button after the dialog closes.
        handler.removeCallbacks(timeRunnable);
    }


    /**
     * 获取保存过密码的用户名列表
     */
    private void getUserList() {
        // The stored format is "name:value;" entries joined together. If nothing is stored, split
        // gives one empty element with no colon, so nothing is added.
        String spTmp = SPAccountUtil.getString(mContext, "ckaccount_user_list", "");
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT(TAG, "length：" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                String uName;
                String pWord;

                // Splitting at the last colon lets usernames contain colons: "a:b:c" yields user
                // "a:b" with value "c".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                uName = usernameAndPasswords[i].substring(0, lastIndex);
                pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());

                boolean isSome = false;

                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isSome = true;
                        break;
                    }
                }
                // Only the first entry for a username is kept, and later duplicates are skipped
                // along with their values.
                if (!isSome) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }
        }
    }

    /**
     * 更新保存的用户名及密码
     */
    private void saveUser(String username, String password) {
        // The given user is written first, then every other collected user in its original order.
        // For example, users [a, b] with username b gives "b:hash;a:x;". Any old entry for b is
        // dropped by the equals check.
        StringBuilder sb = new StringBuilder();
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                if (!users.get(i).equals(username)) {
                    sb.append(users.get(i) + ":" + passwords.get(i) + ";");
                }
            }
            String spString = username + ":" + password + ";";
            SPAccountUtil.setString(mContext, "ckaccount_user_list", spString + sb.toString());
        } else {
            String spString = username + ":" + password + ";";
            SPAccountUtil.setString(mContext, "ckaccount_user_list", spString);
        }
    }

}
