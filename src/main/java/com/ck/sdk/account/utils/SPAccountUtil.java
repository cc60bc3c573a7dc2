/*
 * Reads and writes the private "ck_account" preferences file, with generic boolean, string and
 * long accessors and named ones for the login uid and token, username, password hash, email, user
 * token and bind state. Each write calls commit(), which saves to disk before it returns. A read
 * right after a write sees the new value, and a caller on the main thread waits on the disk.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号信息存储
 */
public class SPAccountUtil {

    private static final String PREFERENCES_NAME = "ck_account";
    private static final String LOGIN_UID = "ckaccount_login_uid";
    private static final String LOGIN_TOKEN = "ckaccount_login_token";
    private static final String USERNAME = "ckaccount_username";
    private static final String PASSWORD = "ckaccount_password";
    private static final String EMAIL = "ckaccount_email";
    private static final String TOKEN = "ckaccount_user_token";
    private static final String BIND_STATE = "ckaccount_bind_state";

    /**
     * Looked up again on every call; Android hands back the same cached SharedPreferences object
     * for one file name, so this does not reload the file.
     */
    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSP(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).commit();
    }

    public static String getLoginUid(Context context) {
        // Missing keys read as "", so callers test isEmpty() rather than null.
        return getString(context, LOGIN_UID, "");
    }

    public static void setLoginUid(Context context, String loginUid) {
        setString(context, LOGIN_UID, loginUid);
    }

    public static String getLoginToken(Context context) {
        return getString(context, LOGIN_TOKEN, "");
    }

    public static void setLoginToken(Context context, String loginToken) {
        setString(context, LOGIN_TOKEN, loginToken);
    }

    public static String getUsername(Context context) {
        return getString(context, USERNAME, "");
    }

    public static void setUsername(Context context, String username) {
        setString(context, USERNAME, username);
    }

    public static String getPassword(Context context) {
        return getString(context, PASSWORD, "");
    }

    // 只存密码的 md5（见 AccountUtils.md5Password），不存明文
    public static void setPassword(Context context, String password) {
        // A value that is already a 32-digit lowercase hex hash passes through unchanged, so
        // storing the value read back from getPassword does not hash it twice.
        setString(context, PASSWORD, AccountUtils.md5Password(password));
    }

    public static void setEmail(Context context, String email) {
        setString(context, EMAIL, email);
    }

    public static String getToken(Context context) {
        return getString(context, TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        setString(context, TOKEN, token);
    }

    public static long getBindState(Context context) {
        // An unset bind state reads as 0.
        return getSP(context).getLong(BIND_STATE, 0);
    }

    public static void setBindState(Context context, long bindState) {
        getSP(context).edit().putLong(BIND_STATE, bindState).commit();
    }
}
