/*
 * Reads the Google advertising ID without the client library by binding straight to the Play
 * services identifier service and sending a raw Binder transaction. getAdvertisingIdInfo refuses
 * the main thread and checks that the Play Store package is installed. It then binds and blocks
 * for up to ten seconds on a one-slot queue until onServiceConnected hands over the binder. getId
 * writes the interface token, sends transaction 1 and reads back a string, which AdInfo wraps.
 * Once bindService succeeds, the service is unbound whether the read succeeds or throws.
 */
package com.ck.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 不依赖 Play services 库获取 Google 广告ID，须在子线程调用（会阻塞）
 */
public class AdvertisingIdClient {

    public static class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // 没有安装 Google Play 时抛出 NameNotFoundException
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        // The capacity is 1 and offer never blocks, so only the first binder delivered is kept and
        // a later reconnect's offer just returns false.
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                queue.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false result means nothing was bound, so this throw comes before the try and no unbind
        // is attempted.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Google Play services connection failed");
        }
        try {
            IBinder binder = queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("Google Play services connection timeout");
            }
            return new AdInfo(getId(binder));
        } finally {
            context.unbindService(connection);
        }
    }

    private static String getId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the ID string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
