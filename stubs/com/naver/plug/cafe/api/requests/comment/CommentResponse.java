// Stand-in for the Naver Cafe SDK's answer to writing, editing or deleting a comment
// (com.naver.plug.cafe.api.requests.comment.CommentResponse), written from its caller (the article detail adapter):
// the comment and the article's new comment count.
package com.naver.plug.cafe.api.requests.comment;

import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;
import com.naver.plug.core.api.Response;

public class CommentResponse extends Response {

    public static class Result {
        public CommentCount count;
        public Comment comment;
    }

    public Result result;
}
