/*
 * A payment plugin implements pay, receiving the order as PayParams.
 */
package com.ck.sdk;

/**
 * 支付插件接口
 */
public interface IPay {

    void pay(PayParams data);
}
