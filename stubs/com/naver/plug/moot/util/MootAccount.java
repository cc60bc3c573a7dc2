// Stand-in for the Naver Cafe SDK's lounge account constants (com.naver.plug.moot.util.MootAccount), written from its
// caller (the lounge profile): the image type of a user's profile picture.
package com.naver.plug.moot.util;

public final class MootAccount {

    public static final String USER_PROFILE = "f150_150";

    private MootAccount() {
    }
}
