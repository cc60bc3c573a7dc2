/*
 * Public-field result whose int code is matched against the four USER_RESULT_* values, 0 for login
 * success through 3 for logout; nothing enforces that range.
 */
package com.ck.sdk.account.callback;

public class UserResult {

    public static final int USER_RESULT_LOGIN_SUCC = 0;

    public static final int USER_RESULT_LOGIN_FAIL = 1;

    public static final int USER_RESULT_LOGIN_CANCEL = 2;

    public static final int USER_RESULT_LOGOUT = 3;

    public int code;

    public String username;
    public String token;
    public int user_auth_control;
    public int user_auth_status;

    public String time;

    public String msg;

    public int number;

}
