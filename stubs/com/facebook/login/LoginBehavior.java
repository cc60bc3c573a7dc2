// Stand-in for the Facebook Android SDK 4.x (facebook-login), written from its callers (FBLoginSDKV2),
// not from Facebook's code: only the default, which is all the callers read and write back.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
