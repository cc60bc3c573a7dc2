/*
 * Thin wrappers over android.util.Log.i; iT accepts any object, and String.valueOf turns null into
 * "null".
 */
package com.ck.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * msg 可以是任意对象（String、int、Class...）
     */
    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
