/*
 * Bind outcome: success passes the resulting long bind state; failure passes nothing.
 */
package com.ck.sdk.account.thirdlogin.interfaces;

public interface BindAccountCallBack {
    void bindSuccess(long bindState);

    void bindFail();
}
