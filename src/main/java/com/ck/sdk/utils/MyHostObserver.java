/*
 * Callback through which MyHostOvservalble passes each host-check result, with itself as the
 * source.
 */
package com.ck.sdk.utils;

public interface MyHostObserver<T> {

    void onUpdateCheckFinish(MyHostOvservalble<T> observable, T data);
}
