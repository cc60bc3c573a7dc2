// Stand-in for the Naver Cafe SDK's debug log (com.naver.plug.cafe.util.AppLogger): lines go to the Android log. It
// also holds the lounge user last shown by the profile (its number and its post, commented-post and liked-post
// counts), which the member's post lists read.
package com.naver.plug.cafe.util;

import android.util.Log;

public class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    private long userNo;
    private int postCount;
    private int commentCount;
    private int likeCount;

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("Glink", message);
    }

    public long getUserId() {
        return userNo;
    }

    public void setUserNo(long userNo) {
        this.userNo = userNo;
    }

    public int getArticleCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getCommentedArticleCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikedArticleCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
