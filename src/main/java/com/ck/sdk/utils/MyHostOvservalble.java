/*
 * Generic subject for host-check results. Observers register, and both the regular success and
 * fail paths forward the data to every registered observer in registration order, while the OL
 * variants only log. Because the list is copy-on-write, an observer can be added during a
 * notification without breaking the loop. Duplicates are not filtered, so an observer registered
 * twice is called twice.
 */
package com.ck.sdk.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 域名检查结果的被观察者
 */
public class MyHostOvservalble<T> {
    private static final String TAG = "MyHostOvservalble";

    private List<MyHostObserver<T>> observers = new CopyOnWriteArrayList<>();

    public void register(MyHostObserver<T> observer) {
        observers.add(observer);
    }

    public void onUpdateCheckSuccess(T data) {
        notifyObservers(data);
    }

    public void onUpdateCheckFail(T data) {
        notifyObservers(data);
    }

    // 网游域名检查只记录结果，不通知观察者（否则初始化会执行两次）
    public void onUpdateCheckOLSuccess(T data) {
        LogUtil.iT(TAG, "OL host ok:" + data);
    }

    public void onUpdateCheckOLFail(T data) {
        LogUtil.iT(TAG, "OL host fail");
    }

    private void notifyObservers(T data) {
        for (MyHostObserver<T> observer : observers) {
            observer.onUpdateCheckFinish(this, data);
        }
    }
}
