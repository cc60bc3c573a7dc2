/*
 * Lets the signed-in user attach an email address to their account in two steps: request a
 * verification code for the typed address, then submit that code to bind it. The send button posts
 * a request through ApiClient and, on success, starts a countdown on the handler that keeps the
 * button disabled until it ends. The confirm button checks both fields and calls the bind
 * endpoint. On success the address is stored locally, a broadcast is sent and the screen closes.
 * The email field is shared by both flows and is read again when the bind reply arrives.
 */
package com.ck.sdk.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Request;

public class BindEmailActivity extends BaseActivity {

    protected static final String TAG = BindEmailActivity.class.getSimpleName();
    private ImageView layoutBack;
    private EditText tvCkAccountUsername;
    private EditText etCkAccountEmail;
    private EditText etCkAccountEmailCode;
    private TextView btnCkAccountSendEmail;
    private Button btnCkAccountConfirm;

    private String email;
    /**
     * Seconds left in the resend countdown. Each run of timeRunnable lowers it by one, and it is
     * put back to 60 when it reaches zero, so the next countdown starts fresh.
     */
    private int time = 60;
    /**
     * Created with the no-argument constructor, so posted work runs on the looper of the thread
     * that builds the activity, which lets timeRunnable update views.
     */
    private Handler handler = new Handler();
    /**
     * Counts down once per second by reposting itself. Starting from 60, the first run shows 59
     * with the retry text and keeps the button disabled. The run that takes time to 0 restores the
     * normal label, re-enables the button and stops reposting, about 59 seconds after the first
     * run.
     */
    private Runnable timeRunnable = new Runnable() {
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                int getCode = ResourceUtils.getStringId(BindEmailActivity.this, "ck_account_get_Verification_code");
                btnCkAccountSendEmail.setText(getString(getCode));
                btnCkAccountSendEmail.setEnabled(true);
            } else {
                int getCodeAgain = ResourceUtils.getStringId(BindEmailActivity.this, "ck_account_get_Verification_code_again");
                btnCkAccountSendEmail.setText(new StringBuilder().append(time).append(getString(getCodeAgain)).toString());
                btnCkAccountSendEmail.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int bindEmailId = ResourceUtils.getLayoutId(this, "activity_ck_account_bind_email");
        setContentView(bindEmailId);
        layoutBack = (ImageView) findViewById(ResourceUtils.getId(this, "ck_bindemail_close"));
        tvCkAccountUsername = (EditText) findViewById(ResourceUtils.getId(this, "tvCkAccountUsername"));
        etCkAccountEmail = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountEmail"));
        etCkAccountEmailCode = (EditText) findViewById(ResourceUtils.getId(this, "etCkAccountEmailCode"));
        btnCkAccountSendEmail = (TextView) findViewById(ResourceUtils.getId(this, "btnCkAccountSendEmail"));
        btnCkAccountConfirm = (Button) findViewById(ResourceUtils.getId(this, "btnCkAccountConfirm"));

        // Only used for display here; the bind request instead reads the value stored under the
        // login uid key.
        String username = SPAccountUtil.getUsername(this);

        tvCkAccountUsername.setText(username);

        layoutBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCkAccountSendEmail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in the field rather than a local because sendEmail and the bind reply
                // handler both read it.
                email = etCkAccountEmail.getText().toString();
                if (!AppUtil.checkEmail(email)) {
                    int emailForamtIncorrect = ResourceUtils.getStringId(BindEmailActivity.this, "ck_account_center_emial_format_incorrect");
                    Toast.makeText(BindEmailActivity.this, getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
                } else {
                    // The request is sent only when netWrokErrToast returns false.
                    if (!netWrokErrToast()) {
                        sendEmail();
                    }
                }
            }
        });

        btnCkAccountConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                email = etCkAccountEmail.getText().toString();
                String emailCode = etCkAccountEmailCode.getText().toString();
                // The empty checks come before the format check, so an empty form shows the
                // generic message rather than the format error.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(emailCode)) {
                    int error = ResourceUtils.getStringId(BindEmailActivity.this, "ck_account_info_empty");
                    Toast.makeText(BindEmailActivity.this, getString(error), Toast.LENGTH_SHORT).show();
                } else if (!AppUtil.checkEmail(email)) {
                    int emailForamtIncorrect = ResourceUtils.getStringId(BindEmailActivity.this, "ck_account_center_emial_format_incorrect");
                    Toast.makeText(BindEmailActivity.this, getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
                } else {
                    if (!netWrokErrToast()) {
                        bindEmail(emailCode);
                    }
                }
            }
        });
    }


    private void sendEmail() {
        // Disabled before the request so repeated taps cannot send more requests while this one is
        // in flight. It stays disabled on success, where the countdown takes over, and is
        // re-enabled on a failure code or an error.
        btnCkAccountSendEmail.setEnabled(false);
        ApiClient.sendEmail(email, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    // post runs the first tick at once, so the countdown text appears immediately.
                    handler.post(timeRunnable);
                } else {
                    String errorMsg = ApiClient.getErrorMsg(BindEmailActivity.this, code);
                    btnCkAccountSendEmail.setEnabled(true);
                    Toast.makeText(BindEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnCkAccountSendEmail.setEnabled(true);
            }
        });
    }

    private void bindEmail(String emailCode) {
        // The username is looked up in preferences under the key given by getLoginUid, falling
        // back to an empty string.
        String username = SPAccountUtil.getString(this, SPAccountUtil.getLoginUid(this), "");
        String token = SPAccountUtil.getToken(this);
        ApiClient.bindEmail(username, token, email, emailCode, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.code;
                if (code == ApiClient.SUCCUSS_CODE) {
                    // Stores the address as the email field holds it when the reply arrives.
                    SPAccountUtil.setEmail(BindEmailActivity.this, email);
                    int bindSuccess = ResourceUtils.getStringId(BindEmailActivity.this, "ck_account_center_bind_emial_success");
                    Toast.makeText(BindEmailActivity.this, getString(bindSuccess), Toast.LENGTH_SHORT).show();
                    // Broadcasts the com.ck.android.bindck action so registered components can
                    // react to the new binding before the screen closes.
                    Intent intnet = new Intent("com.ck.android.bindck");
                    sendBroadcast(intnet);
                    finish();
                } else {
                    String errorMsg = ApiClient.getErrorMsg(BindEmailActivity.this, code);
                    Toast.makeText(BindEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, "onError" + e.toString());
                showNetWrokErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog shown here is dismissed in onAfter below.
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending countdown tick so it does not run against the views of a destroyed
        // activity.
        handler.removeCallbacks(timeRunnable);
    }

}
