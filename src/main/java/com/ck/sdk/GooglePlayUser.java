/*
 * Forwards user login for an activity to the shared GooglePlaySDK instance, which performs Google
 * login.
 */
package com.ck.sdk;

import android.app.Activity;

public class GooglePlayUser extends CKUserAdapter {
    private Activity context;
    public GooglePlayUser(Activity act) {
        this.context = act;
    }

    @Override
    public void login() {
       GooglePlaySDK.getInstance().login();
    }

}
