// Stand-in for the Facebook Android SDK 4.x (facebook-core), written from its callers (FBLoginSDKV2),
// not from Facebook's code.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
