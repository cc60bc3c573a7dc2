// Stand-in for the Naver Cafe SDK's comment requests (com.naver.plug.cafe.api.requests.CommentRequests), written from
// their caller (the article detail adapter): an article's comments, and the rest of a long comment, from CafeData.
// An article's comments come as one CommentList: each comment followed by its replies, oldest first; a deleted
// comment stays only while it has replies, a deleted reply goes.
package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;
import com.naver.plug.cafe.api.requests.comment.model.CommentList;
import com.naver.plug.cafe.api.result.CommentsResult;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;

import java.util.ArrayList;

public final class CommentRequests {

    private CommentRequests() {
    }

    public static Request<CommentsResult> getComments(final int articleNo) {
        return new Request<>(() -> {
            CafeData.article(articleNo);
            CommentsResult result = new CommentsResult();
            result.commentList = comments(articleNo);
            return result;
        });
    }

    public static Request<Responses.CommentContentResponse> getCommentContent(final String moreContentKey) {
        return new Request<>(() -> {
            String rest = CafeData.commentContents.get(moreContentKey);
            if (rest == null) {
                throw new PlugError(PlugError.Kind.NOT_FOUND, "No comment content " + moreContentKey);
            }
            Responses.CommentContentResponse response = new Responses.CommentContentResponse();
            response.result = rest;
            return response;
        });
    }

    private static CommentList comments(int articleNo) {
        CommentList page = new CommentList();
        int shown = 0;
        for (Comment stored : CafeData.comments) {
            if (stored.articleId != articleNo || stored.isReply()) {
                continue;
            }
            Comment comment = copy(stored);
            for (Comment reply : CafeData.comments) {
                if (reply.articleId == articleNo && reply.parentCommentNo == stored.commentNo && !reply.deleted) {
                    comment.replies.add(copy(reply));
                }
            }
            comment.replyCount = comment.replies.size();
            if (comment.deleted && comment.replies.isEmpty()) {
                continue;
            }
            page.commentList.add(comment);
            page.commentList.addAll(comment.replies);
            shown += (comment.deleted ? 0 : 1) + comment.replies.size();
        }
        page.count = new CommentCount(shown);
        return page;
    }

    private static Comment copy(Comment stored) {
        Comment comment = new Comment(stored.commentNo, stored.articleId, stored.parentCommentNo, stored.writerId, stored.content);
        comment.moreContentKey = stored.moreContentKey;
        comment.deleted = stored.deleted;
        comment.replies = new ArrayList<>();
        return comment;
    }
}
