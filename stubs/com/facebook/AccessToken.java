// Stand-in for the Facebook Android SDK 4.x (facebook-core), written from its callers (FBLoginSDKV2),
// not from Facebook's code: the token a login gives, read from the login activity's result Intent.
// The EXTRA_ keys are this stand-in's own.
package com.facebook;

public final class AccessToken {

    // keys of the login result Intent's extras (Strings); a login needs both
    public static final String EXTRA_USER_ID = "com.facebook.AccessToken.EXTRA_USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.AccessToken.EXTRA_TOKEN";

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
