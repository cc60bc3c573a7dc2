/*
 * Defines two int codes: initType is 1 and WRITE is 2.
 */
package com.ck.sdk.utils;

public class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();
    public static final int initType = 1;
    public static final int WRITE = 2;
}
