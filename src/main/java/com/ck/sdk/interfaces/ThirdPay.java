/*
 * Holds the nested Callback that reports third-party payment success or failure, without data.
 */
package com.ck.sdk.interfaces;

/**
 * 第三方支付
 */
public interface ThirdPay {

    /**
     * 第三方支付结果回调
     */
    interface Callback {

        void onPaySuccess();

        void onPayFailed();
    }
}
