/*
 * Contract for a channel SDK. It covers initialization with an activity, developer params and
 * extra JSON, then login, payment, exit through an ExitIAPListener, and role data submission.
 */
package com.ck.sdk.interfaces;

import android.app.Activity;

import com.ck.sdk.PayParams;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.UserExtraData;

import org.json.JSONObject;

/**
 * 渠道SDK接口，由 CKSDKAdapter 实现
 */
public interface ICKSDK {

    void initSDK(Activity activity, SDKParams params, JSONObject extraJson);

    void login();

    void pay(PayParams data);

    void exit(ExitIAPListener exitIAPListener);

    void submitExtraData(UserExtraData data);
}
