// Stand-in for the Naver Cafe SDK's cache cleaner (com.naver.plug.cafe.util.CacheCleaner), written from its caller (the
// lounge profile, after a logout): forgets the player shown (AppLogger's user and counts).
package com.naver.plug.cafe.util;

public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear() {
        AppLogger.getInstance().setUserNo(0);
        AppLogger.getInstance().setPostCount(0);
        AppLogger.getInstance().setCommentCount(0);
        AppLogger.getInstance().setLikeCount(0);
    }
}
