// Stand-in for the Naver Cafe SDK's article detail screen logic (com.naver.plug.ui.article.detail.ArticleDetailFragmentImpl),
// written from its caller (the article detail adapter), which takes only its comment update: an edited or deleted
// comment with the article's new count and, when its replies changed, its replies.
package com.naver.plug.ui.article.detail;

import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;

import java.util.List;

public final class ArticleDetailFragmentImpl {

    private ArticleDetailFragmentImpl() {
    }

    public static class CommentUpdate {
        public CommentCount count;
        public Comment comment;
        /** The comment's replies, or null when only the comment changed. */
        public List<Comment> replies;
    }
}
