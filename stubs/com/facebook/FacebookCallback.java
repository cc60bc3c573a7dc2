// Stand-in for the Facebook Android SDK 4.x (facebook-core), written from its callers (FBLoginSDKV2),
// not from Facebook's code.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
