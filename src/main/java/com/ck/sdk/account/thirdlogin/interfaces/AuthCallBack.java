/*
 * Third-party authorization outcome: success passes the info JSON and platform type; failure
 * passes nothing.
 */
package com.ck.sdk.account.thirdlogin.interfaces;

import org.json.JSONObject;

/**
 * 第三方授权回调，info 含 thirdId、thirdToken
 */
public interface AuthCallBack {
    void authSuccess(JSONObject info, int platFormType);

    void authFailed();
}
