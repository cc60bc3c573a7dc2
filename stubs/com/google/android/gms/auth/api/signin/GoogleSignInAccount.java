// Stand-in for Google Play services sign-in (play-services-auth), written from its callers
// (GoogleLoginV2), not from Google's code: the signed-in account, read from the extras of the
// Intent the sign-in activity hands back. The EXTRA_ keys are this stand-in's own.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Intent;
import android.text.TextUtils;

public class GoogleSignInAccount {

    // keys of the result Intent's extras (all Strings); an account needs at least EXTRA_ID
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.EXTRA_ID";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.EXTRA_ID_TOKEN";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_DISPLAY_NAME";
    public static final String EXTRA_FAMILY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_FAMILY_NAME";

    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String familyName;

    // the account the result carries, or null when it carries none
    static GoogleSignInAccount fromResult(Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra(EXTRA_ID))) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_FAMILY_NAME));
    }

    private GoogleSignInAccount(String id, String idToken, String email, String displayName, String familyName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.familyName = familyName;
    }

    // the device account behind it, known only when the email is
    public Account getAccount() {
        // Also null for an empty email here; Play services checks only for null.
        return TextUtils.isEmpty(email) ? null : new Account(email, "com.google");
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
