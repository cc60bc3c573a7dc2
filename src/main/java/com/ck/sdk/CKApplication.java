/*
 * Forwards the Application's attachBaseContext, onCreate and configuration changes to CKSDK, each
 * after the framework's super call. It also holds a per-process session id and an event counter.
 */
package com.ck.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK的Application，游戏的Application需继承此类
 */
public class CKApplication extends Application {

    // 本次启动ID
    public static String sessionId = UUID.randomUUID().toString();
    // 本次启动内事件的自增序号
    public static AtomicInteger sid_index = new AtomicInteger(0);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so CKSDK receives the base context before the
        // created application.
        CKSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CKSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CKSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
