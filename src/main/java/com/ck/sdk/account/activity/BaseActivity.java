/*
 * Base Activity for the account screens: it drops the window title, creates a progress dialog for
 * subclasses, and shows a short toast when no network is available.
 */
package com.ck.sdk.account.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.DeviceUtil;

public class BaseActivity extends Activity {

    protected ProgressDialog progressDialog;
    private String errorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the content view is set, so subclasses should call super.onCreate
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog = new ProgressDialog(this);
    }

    /**
     *  Check the network status for neterr in toast
     */
    protected boolean netWrokErrToast() {
        // The result is inverted: true means the network is down and the toast was shown, so
        // callers should stop.
        if (!DeviceUtil.isNetWorkAvailable(this)) {
            this.showNetWrokErrToast();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Show neterr in toast
     */
    protected void showNetWrokErrToast() {
        // The message is looked up by resource name once, then reused.
        if (errorMsg == null) {
            errorMsg = getString(ResourceUtils.getStringId(this, "ck_account_network_anomaly"));
        }
        Toast.makeText(BaseActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
    }

}
