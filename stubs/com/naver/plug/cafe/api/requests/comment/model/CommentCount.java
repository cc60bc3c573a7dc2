// Stand-in for the Naver Cafe SDK's comment count (com.naver.plug.cafe.api.requests.comment.model.CommentCount):
// how many comments and replies an article shows.
package com.naver.plug.cafe.api.requests.comment.model;

public class CommentCount {

    public int exposeCount;

    public CommentCount() {
    }

    public CommentCount(int exposeCount) {
        this.exposeCount = exposeCount;
    }
}
