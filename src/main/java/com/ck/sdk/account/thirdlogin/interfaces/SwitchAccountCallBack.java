/*
 * Switch-account outcome, reported through two argument-less methods: one for success, one for
 * failure.
 */
package com.ck.sdk.account.thirdlogin.interfaces;

public interface SwitchAccountCallBack {
    void switchSuccess();

    void switchFail();
}
