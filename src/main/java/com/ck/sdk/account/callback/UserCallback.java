/*
 * Receives an account flow's UserResult; CKAccountSDK.login branches on its code.
 */
package com.ck.sdk.account.callback;

/**
 * 账号登录/登出结果回调
 */
public interface UserCallback {
    void onFinish(UserResult result);
}
