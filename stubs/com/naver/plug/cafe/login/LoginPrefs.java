// Stand-in for the Naver Cafe SDK's login preferences (com.naver.plug.cafe.login.LoginPrefs), written from its caller
// (the lounge profile): the logged-in player's id ("" when nobody is logged in), which is CafeData's logged-in member,
// and its lounge user number (the id read as a number; 0 for none).
package com.naver.plug.cafe.login;

import android.content.Context;

import com.naver.plug.cafe.api.CafeData;

public final class LoginPrefs {

    private LoginPrefs() {
    }

    public static String getUserId(Context context) {
        return CafeData.loggedInMemberId == null ? "" : CafeData.loggedInMemberId;
    }

    public static void setUserId(Context context, String userId) {
        CafeData.loggedInMemberId = userId == null || userId.isEmpty() ? null : userId;
    }

    public static int getUserNo(Context context) {
        try {
            return Integer.parseInt(getUserId(context));
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }
}
