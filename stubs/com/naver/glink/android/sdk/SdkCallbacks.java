// Stand-in for the Naver Cafe SDK's callbacks to the game, written from its callers (the cafe profile, the lounge's
// posting service and article detail): telling the listeners the game gave Glink that the player joined the cafe,
// posted an article (its menu, how many images and videos) or voted in an article's poll.
package com.naver.glink.android.sdk;

public final class SdkCallbacks {

    private SdkCallbacks() {
    }

    public static void onJoined() {
        if (Glink.joinedListener != null) {
            Glink.joinedListener.onJoined();
        }
    }

    public static void onPostedArticle(int menuId, int imageCount, int videoCount) {
        if (Glink.postedArticleListener != null) {
            Glink.postedArticleListener.onPostedArticle(menuId, imageCount, videoCount);
        }
    }

    public static void onVoted(int articleId) {
        if (Glink.votedListener != null) {
            Glink.votedListener.onVoted(articleId);
        }
    }
}
