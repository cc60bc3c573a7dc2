// Stand-in for the Naver Cafe SDK's page of comments (com.naver.plug.cafe.api.requests.comment.model.CommentList),
// written from its callers (the article detail adapter and its "more" button). On an article: comments with their
// replies, the next page through a cursor (-1 at the end). On a comment's reply page: the parent, its replies, the
// previous page through pageModel (0 at the first).
package com.naver.plug.cafe.api.requests.comment.model;

import java.util.ArrayList;
import java.util.List;

public class CommentList {

    public static class PageModel {
        public int prevPage;
    }

    public Comment parent;
    public CommentCount count;
    /** The page's comments and replies, in order. */
    public List<Comment> commentList = new ArrayList<>();
    public PageModel pageModel;
    public int nextCursor = -1;

    public int getNextCursor() {
        return nextCursor;
    }

    /** The page's comments without the replies. */
    public List<Comment> getParentComments() {
        List<Comment> parents = new ArrayList<>();
        for (Comment comment : commentList) {
            if (!comment.isReply()) {
                parents.add(comment);
            }
        }
        return parents;
    }
}
