// Stand-in for the Facebook Android SDK 4.x (facebook-login), written from its callers (FBLoginSDKV2),
// not from Facebook's code.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
