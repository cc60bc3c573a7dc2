// Stand-in for the Naver Cafe SDK's lounge post (com.naver.plug.moot.model.Post.Post), written from its caller (a
// board's article list, which opens a post by its number). Here a post is a cafe article seen on a board.
package com.naver.plug.moot.model.Post;

public class Post {

    private final long postNo;
    private final long boardNo;
    public final String title;

    public Post(long postNo, long boardNo, String title) {
        this.postNo = postNo;
        this.boardNo = boardNo;
        this.title = title;
    }

    public long getPostNo() {
        return postNo;
    }

    public long getBoardNo() {
        return boardNo;
    }
}
