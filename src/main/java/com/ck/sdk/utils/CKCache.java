/*
 * Process-wide singleton holding the payment wait dialog; removeInternatDialog dismisses it only
 * while it is showing and then always drops the reference, so repeated calls do nothing further.
 */
package com.ck.sdk.utils;

import android.app.Dialog;

public class CKCache {

    private static CKCache instance;

    // 支付过程中的等待框
    private Dialog internatDialog;

    public static CKCache getInstance() {
        if (instance == null) {
            instance = new CKCache();
        }
        return instance;
    }

    public void removeInternatDialog() {
        if (internatDialog != null && internatDialog.isShowing()) {
            internatDialog.dismiss();
        }
        internatDialog = null;
    }
}
