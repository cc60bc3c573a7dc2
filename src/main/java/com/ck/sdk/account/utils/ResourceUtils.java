/*
 * Looks up resource ids by name in the context's own package, for layouts, view ids and strings.
 * Resources.getIdentifier returns 0 when no resource matches, and callers get that 0 unchanged.
 */
package com.ck.sdk.account.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
