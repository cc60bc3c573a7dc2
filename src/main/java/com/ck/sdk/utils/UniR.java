/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * which returns 0 when no such resource exists. Every lookup except the Context overload of
 * getStringId uses the CKSDK application, falling back to CKSDK's stored context while the
 * application is not set.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

/**
 * 按名称获取应用包内的资源id
 */
public class UniR {

    public static int getStyleId(String name) {
        return getId(getAppContext(), name, "style");
    }

    public static int getLayoutId(String name) {
        return getId(getAppContext(), name, "layout");
    }

    public static int getViewID(String name) {
        return getId(getAppContext(), name, "id");
    }

    public static int getStringId(String name) {
        return getId(getAppContext(), name, "string");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDimenId(String name) {
        return getId(getAppContext(), name, "dimen");
    }

    public static int getRawId(String name) {
        return getId(getAppContext(), name, "raw");
    }

    private static Context getAppContext() {
        Context context = CKSDK.getInstance().getApplication();
        // If both are null, getId fails with a NullPointerException on context.getResources().
        return context != null ? context : CKSDK.getInstance().getContext();
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
