/*
 * Static helpers for the account screens. It has regex checks for email, password and user name,
 * intents that open the app settings page or a browser URL, and bit tests on the long bind-state
 * value.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;

import java.util.regex.Pattern;

public class AppUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // 6-20 位字母、数字
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    // 6-20 位字母、数字、下划线，字母开头
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,19}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * A letter followed by 5 to 19 more characters gives 6 to 20 in total: "a12345" passes and
     * "1abcde" fails. Null fails every check.
     */
    public static boolean checkUserName(String userName) {
        return userName != null && USERNAME.matcher(userName).matches();
    }

    /**
     * 打开应用详情设置页
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isBindCK(long bindState) {
        return isBind(bindState, ThirdPlatFromType.CK);
    }

    public static boolean isBindFB(long bindState) {
        return isBind(bindState, ThirdPlatFromType.FB);
    }

    public static boolean isBindGoogle(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Google);
    }

    public static boolean isBindTW(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Twitter);
    }

    // 绑定状态中各平台占位 1 << (index - 1)
    private static boolean isBind(long bindState, ThirdPlatFromType type) {
        // Using 1L keeps the shift in long arithmetic. For bindState 5 (binary 101), CK and Google
        // read as bound, and FB and Twitter do not.
        return (bindState & (1L << (type.index - 1))) != 0;
    }
}
