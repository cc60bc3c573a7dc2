/*
 * Its methods mirror the Application create, attachBaseContext and configuration-change callbacks,
 * each with that callback's argument.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道Application的代理，在meta-data CK_Channel_Application 中配置类名
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration newConfig);
}
