// Stand-in for the Naver Cafe SDK's lounge comment (com.naver.plug.moot.model.comment.Comment), written from its caller
// (the lounge article detail): its number, its post, its writer and text, and whether it is deleted (by its writer
// before it was read, by the lounge's staff, or by the player while it shows).
package com.naver.plug.moot.model.comment;

public class Comment {

    private final long commentNo;
    private final long postNo;
    public final String writerName;
    private final String text;
    private final boolean deleted;
    private boolean forcedDeletion;
    private boolean userDeletion;

    public Comment(long commentNo, long postNo, String writerName, String text, boolean deleted,
            boolean forcedDeletion) {
        this.commentNo = commentNo;
        this.postNo = postNo;
        this.writerName = writerName;
        this.text = text;
        this.deleted = deleted;
        this.forcedDeletion = forcedDeletion;
    }

    public long getCommentNo() {
        return commentNo;
    }

    public long getPostNo() {
        return postNo;
    }

    public String getText() {
        return text;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isForcedDeletion() {
        return forcedDeletion;
    }

    public boolean isUserDeletion() {
        return userDeletion;
    }

    public void setUserDeletion(boolean userDeletion) {
        this.userDeletion = userDeletion;
    }
}
