/*
 * Keeps remembered logins as one preference string through SPAccountUtil. saveUsers rewrites the
 * string on each save and moves that user to the front, and getPassWord scans it for one user.
 */
package com.ck.sdk.account.utils;

import android.content.Context;

/**
 * 记住的账号密码列表，存为 "账号:密码md5;"，最近登录的在前
 */
public class AccountUtils {

    private static final String USER_LIST = "ckaccount_user_list";

    public static void saveUsers(Context context, String user, String password) {
        StringBuilder sb = new StringBuilder(user + ":" + md5Password(password) + ";");
        for (String entry : SPAccountUtil.getString(context, USER_LIST, "").split(";")) {
            // Drops the user's old entry and any piece without a colon, such as the empty piece
            // that splitting an empty list gives; e.g. "a:x;b:y;" saved for b becomes
            // "b:hash;a:x;".
            if (entry.contains(":") && !entry.substring(0, entry.lastIndexOf(":")).equals(user)) {
                sb.append(entry).append(";");
            }
        }
        SPAccountUtil.setString(context, USER_LIST, sb.toString());
    }

    /** 存下的密码是其 md5（登录发给服务端的值），原样发送；旧版存的明文密码（不是 32 位 md5）算 md5 */
    public static String md5Password(String saved) {
        return saved.isEmpty() || saved.matches("[0-9a-f]{32}") ? saved : MD5.md5(saved);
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
