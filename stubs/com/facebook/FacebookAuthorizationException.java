// Stand-in for the Facebook Android SDK 4.x (facebook-core), written from its callers (FBLoginSDKV2),
// not from Facebook's code: the login activity reported an error (LoginManager.EXTRA_ERROR).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
