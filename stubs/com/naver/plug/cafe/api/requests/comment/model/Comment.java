// Stand-in for the Naver Cafe SDK's comment model (com.naver.plug.cafe.api.requests.comment.model.Comment), written
// from its caller (the article detail adapter): number, reply or not, deleted or not, content (the start of a long
// one, whose rest is fetched by its more-content key) and replies.
package com.naver.plug.cafe.api.requests.comment.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Comment {

    public int commentNo;
    public int articleId;
    /** 0 for a comment; for a reply, the number of the comment it answers. */
    public int parentCommentNo;
    public String writerId;
    public String content;
    /** For a long comment: the key of its rest (CafeData.commentContents). */
    public String moreContentKey;
    public boolean deleted;
    /** Filled in answers: the number of replies and, for a comment, its replies. */
    public int replyCount;
    public List<Comment> replies = new ArrayList<>();

    public Comment() {
    }

    public Comment(int commentNo, int articleId, int parentCommentNo, String writerId, String content) {
        this.commentNo = commentNo;
        this.articleId = articleId;
        this.parentCommentNo = parentCommentNo;
        this.writerId = writerId;
        this.content = content;
    }

    public boolean isReply() {
        return parentCommentNo != 0;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getMoreContentKey() {
        return moreContentKey;
    }

    /** The shown parts of the content: none, or the content. */
    public List<String> getContentParts() {
        return content == null || content.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(content);
    }

    public String getContent() {
        return content;
    }

    public List<Comment> getReplies() {
        return replies;
    }
}
