// Stand-in for Google Play services sign-in (play-services-auth), written from its callers
// (GoogleLoginV2), not from Google's code: makes the Intent that starts the sign-in activity, carrying
// what the game asks for.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        if (options.serverClientId != null) {
            intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        }
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail);
        return intent;
    }

    // nothing is kept signed in here, so signing out is done at once
    public Task<Void> signOut() {
        return DoneTask.succeeded(null);
    }
}
