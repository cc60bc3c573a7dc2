/*
 * Changes the signed-in user's password and keeps the locally saved account list in step with it.
 * The confirm button runs a chain of field checks, and only when all of them pass does
 * changePassword send MD5 hashes of the old and new passwords with the stored token. On a success
 * code, getUserList parses the saved list string into the users and passwords lists, and the
 * username and new password are written to preferences. saveUser then rewrites the list with the
 * new hash before the screen closes. getUserList must run before saveUser, because saveUser
 * rebuilds the stored string only from those lists.
 */
package com.ck.sdk.account.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ModifyPasswordActivity extends BaseActivity {

    protected static final String TAG = ModifyPasswordActivity.class.getSimpleName();
    private ImageView layoutBack;
    private EditText etCkAccountPasswordOld;
    private EditText etCkAccountPasswordNew;
    private EditText et_change_determin_newpassword;
    private TextView tvCkAccountUsername;
    private Button btnCkAccountConfirm;
    /**
     * This activity creates its own dialog in onCreate; it is shown in onBefore and dismissed in
     * onAfter around the change request.
     */
    private CustomDialog progressDialog;
    /**
     * Index i of users and of passwords belong to the same stored entry. getUserList fills both
     * together, and saveUser relies on that pairing.
     */
    private List<String> users = new ArrayList<String>(); //已保存用户名
    private List<String> passwords = new ArrayList<String>(); //已保存密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(this, "activity_ck_account_change_password"));
        progressDialog = new CustomDialog(this);
        layoutBack = (ImageView) findViewById(ResourceUtils.getId(this, "ivCkAccountClose"));
        tvCkAccountUsername = (TextView) findViewById(ResourceUtils.getId(this, "et_change_account"));
        etCkAccountPasswordOld = (EditText) findViewById(ResourceUtils.getId(this, "et_change_old_password"));
        etCkAccountPasswordNew = (EditText) findViewById(ResourceUtils.getId(this, "et_change_new_password"));
        et_change_determin_newpassword = (EditText) findViewById(ResourceUtils.getId(this, "et_change_determin_newpassword"));
        btnCkAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "bt_change_confirm"));

        etCkAccountPasswordNew.setTypeface(Typeface.SANS_SERIF);
        et_change_determin_newpassword.setTypeface(Typeface.SANS_SERIF);
        etCkAccountPasswordOld.setTypeface(Typeface.SANS_SERIF);

        String username = SPAccountUtil.getUsername(this);

        tvCkAccountUsername.setText(username);

        layoutBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCkAccountConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = etCkAccountPasswordOld.getText().toString();
                String newPassword = etCkAccountPasswordNew.getText().toString();
                String newPasswordT = et_change_determin_newpassword.getText().toString();

                // Checks run in order and stop at the first failure: old empty, new empty,
                // confirmation empty, new format, new equal to old, then confirmation mismatch.
                // The request is sent only if all of them pass and netWrokErrToast returns false.
                if (TextUtils.isEmpty(oldPassword)) {
                    int empty = ResourceUtils.getStringId(ModifyPasswordActivity.this, "ck_account_login_password_hint");
                    Toast.makeText(ModifyPasswordActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newPassword)) {
                    int empty = ResourceUtils.getStringId(ModifyPasswordActivity.this, "ck_account_modify_password_hint");
                    Toast.makeText(ModifyPasswordActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newPasswordT)) {
                    int empty = ResourceUtils.getStringId(ModifyPasswordActivity.this, "ck_account_modify_password_hint");
                    Toast.makeText(ModifyPasswordActivity.this, getString(empty), Toast.LENGTH_SHORT).show();
                } else if (!AppUtil.checkPassword(newPassword)) {
                    int passwordForamtIncorrect = ResourceUtils.getStringId(ModifyPasswordActivity.this, "ck_account_modify_password_format_incorrect");
                    Toast.makeText(ModifyPasswordActivity.this, getString(passwordForamtIncorrect), Toast.LENGTH_SHORT).show();
                } else if (oldPassword.equals(newPassword)) {
                    int same = ResourceUtils.getStringId(ModifyPasswordActivity.this, "ck_account_modify_password_old_new_same");
                    Toast.makeText(ModifyPasswordActivity.this, getString(same), Toast.LENGTH_SHORT).show();
                } else if (!newPassword.equals(newPasswordT)) {
                    String sameNewPasswords = getString(ResourceUtils.getStringId(ModifyPasswordActivity.this, "ck_account_same_new_passwords"));
                    Toast.makeText(ModifyPasswordActivity.this, sameNewPasswords, Toast.LENGTH_SHORT).show();
                } else {
                    if (!netWrokErrToast()) {
                        changePassword();
                    }
                }
            }
        });
    }

    private void changePassword() {
        // The username is taken from preferences under the login uid key, or is empty if absent.
        // It is final so the reply handler can reuse it.
        final String username = SPAccountUtil.getString(this, SPAccountUtil.getLoginUid(this), "");
        // The fields are read again here rather than passed in, so the values sent are what the
        // fields hold when the request starts.
        String oldPassword = etCkAccountPasswordOld.getText().toString();
        final String newPassword = etCkAccountPasswordNew.getText().toString();
        String token = SPAccountUtil.getToken(this);
        // Both passwords are sent as MD5 hashes, the same hashed form later kept in the user list.
        ApiClient.changePassword(username, MD5.md5(oldPassword), MD5.md5(newPassword) ,token, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    int success = ResourceUtils.getStringId(ModifyPasswordActivity.this, "ck_account_center_modify_password_title_success");
                    LogUtil.iT(TAG,"username:" + username);
                    Toast.makeText(ModifyPasswordActivity.this, getString(success), Toast.LENGTH_SHORT).show();
                    // Loads the stored list into users and passwords; saveUser below depends on
                    // this having run first.
                    getUserList(); //get saved users

                    SPAccountUtil.setUsername(ModifyPasswordActivity.this, username);
                    // Preferences get the new password as typed, while the user list below gets
                    // its MD5 hash.
                    SPAccountUtil.setPassword(ModifyPasswordActivity.this, newPassword);

                    saveUser(username, MD5.md5(newPassword));

                    finish();
                } else {
                    String errorMsg = ApiClient.getErrorMsg(ModifyPasswordActivity.this, code);
                    Toast.makeText(ModifyPasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, "onError:" + e.toString());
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

    /**
     * Parses the preference string, whose entries are joined by semicolons and hold a username and
     * a password separated by the last colon, so a colon inside a username is kept. Entries
     * without a colon are skipped, and a repeated username keeps only its first entry. For
     * "a:x;a:y;b", users becomes [a] and passwords [x]. An empty stored string splits to one empty
     * item with no colon, so the lists stay empty.
     */
    private void getUserList(){
        String spTmp = SPAccountUtil.getString(this, "ckaccount_user_list", "");
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT(TAG,"length:" + length);
        for (int i = 0;i<length;i++) {
            if (usernameAndPasswords[i].contains(":")) {
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                // Compared against everything already in users, so calling this twice adds no
                // duplicates.
                boolean isSome = false;
                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isSome = true;
                        break;
                    }
                }

                if (!isSome) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }
        }
    }

    /**
     * Rebuilds the whole list from users and passwords, putting the new password in place for a
     * matching username; a username not in the list is put in front. With stored a:h1;b:h2;,
     * saving b with h3 gives a:h1;b:h3;, and saving c with h3 gives c:h3;a:h1;b:h2;.
     */
    private void saveUser(String username, String password) {
        boolean isUserExist = false;
        StringBuilder sb = new StringBuilder();

        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).equals(username)) {
                    sb.append(users.get(i) + ":" + password + ";");
                    isUserExist = true;
                } else {
                    sb.append(users.get(i) + ":" + passwords.get(i) + ";");
                }
            }
            if (!isUserExist) {
                String spString = username + ":" + password + ";";
                SPAccountUtil.setString(ModifyPasswordActivity.this, "ckaccount_user_list", spString + sb.toString());
            } else {
                SPAccountUtil.setString(ModifyPasswordActivity.this, "ckaccount_user_list", sb.toString());
            }

        } else {
            // With no saved users, the list becomes this single entry.
            String spString = username + ":" + password + ";";
            SPAccountUtil.setString(ModifyPasswordActivity.this, "ckaccount_user_list", spString);
        }
    }
}
