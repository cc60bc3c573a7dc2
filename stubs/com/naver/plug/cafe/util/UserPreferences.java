// Stand-in for the Naver Cafe SDK's preferences (com.naver.plug.cafe.util.UserPreferences), written from its caller
// (the cafe profile): the player's member id, kept in the SharedPreferences "glink_user" under "memberId".
package com.naver.plug.cafe.util;

import android.content.Context;

public final class UserPreferences {

    private UserPreferences() {
    }

    public static void saveMemberId(Context context, String memberId) {
        context.getSharedPreferences("glink_user", Context.MODE_PRIVATE).edit().putString("memberId", memberId).apply();
    }
}
