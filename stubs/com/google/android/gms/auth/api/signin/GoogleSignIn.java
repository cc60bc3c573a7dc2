// Stand-in for Google Play services sign-in (play-services-auth), written from its callers
// (GoogleLoginV2), not from Google's code. The sign-in activity is whatever answers ACTION_SIGN_IN;
// the account comes from the extras of its result Intent (keys on GoogleSignInAccount), and a result
// without an account id is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    // what the sign-in Intent carries: the client id an id token is asked for (absent when none is), email asked
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.EXTRA_SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_REQUEST_EMAIL";
    private static final int SIGN_IN_CANCELLED = 12501;    // the ApiException's status, leading its message

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromResult(data);
        if (account == null) {
            return DoneTask.failed(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled or failed, no account"));
        }
        return DoneTask.succeeded(account);
    }
}
