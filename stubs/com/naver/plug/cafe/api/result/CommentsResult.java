// Stand-in for the Naver Cafe SDK's answer with an article's comments (com.naver.plug.cafe.api.result.CommentsResult):
// all of them, as one CommentList.
package com.naver.plug.cafe.api.result;

import com.naver.plug.cafe.api.requests.comment.model.CommentList;
import com.naver.plug.core.api.Response;

public class CommentsResult extends Response {

    public CommentList commentList;
}
