package com.ck.sdk.account.utils;

import android.content.Context;

/**
 * 记住的账号密码列表，存为 "账号:密码;"，最近登录的在前
 */
public class AccountUtils {

    private static final String USER_LIST = "ckaccount_user_list";

    public static void saveUsers(Context context, String user, String password) {
        StringBuilder sb = new StringBuilder(user + ":" + password + ";");
        for (String entry : SPAccountUtil.getString(context, USER_LIST, "").split(";")) {
            if (entry.contains(":") && !entry.substring(0, entry.lastIndexOf(":")).equals(user)) {
                sb.append(entry).append(";");
            }
        }
        SPAccountUtil.setString(context, USER_LIST, sb.toString());
    }

    public static String getPassWord(Context context, String user) {
        for (String entry : SPAccountUtil.getString(context, USER_LIST, "").split(";")) {
            int lastIndex = entry.lastIndexOf(":");
            if (lastIndex >= 0 && entry.substring(0, lastIndex).equals(user)) {
                return entry.substring(lastIndex + 1);
            }
        }
        return "";
    }
}
