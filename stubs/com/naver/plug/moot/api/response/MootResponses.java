// Stand-in for the Naver Cafe SDK's lounge responses (com.naver.plug.moot.api.response.MootResponses), written from
// their callers (the lounge screens and the posting steps): a board's or a member's posts with the next page, a post,
// its comments, the lounge's info, a lounge user, translations, a created or edited post's key, and the keys and
// tokens the photo and video uploads take.
package com.naver.plug.moot.api.response;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.Response;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.Comment;

import java.util.ArrayList;
import java.util.List;

public final class MootResponses {

    private MootResponses() {
    }

    public static class MootBoardPostsResponse extends Response {
        public List<Post> data = new ArrayList<>();
        /** Where the next page starts (none after the last). */
        public Paging paging;
    }

    public static class MootBoardPostResponse extends Response {
        public Post data;
    }

    /** A page of a post's comments. */
    public static class MootBoardPostCommentsResponse extends Response {
        public List<Comment> data = new ArrayList<>();
    }

    /** The cafe's info as the lounge screens read it: its notice, event and tip boards and whether they have news. */
    public static class MootCommunityInfo extends Responses.ArticleMenuResponse {
        public static class BoardInfo {
            public long noticeBoardNo;
            public long eventBoardNo;
            public long tipBoardNo;
        }

        public static class News {
            public boolean hasNewNoticePost;
            public boolean hasNewEventPost;
        }

        public static class LoungeDetail {
            public final BoardInfo boardInfo = new BoardInfo();
            public final News news = new News();
        }

        public static class Data {
            public final LoungeDetail loungeDetail = new LoungeDetail();
        }

        public final Data data = new Data();
    }

    /** A lounge user; no data when the user is not a member of the lounge. */
    public static class MootLoungeUserResponse extends Response {
        public static class Data {
            public long userNo;
            public String currentUserName;
            public String userTitle;
            public String currentImageUrl;
            public boolean displayLevel;
            public int level;
            public int postCount;
            public int commentPostCount;
            public int likePostCount;
        }

        public Data data;
    }

    /** A post's subject and text parts, translated. */
    public static class MootTranslatePost extends Response {
        public static class Data {
            public String title;
            public final List<String> texts = new ArrayList<>();
        }

        public final Data data = new Data();
    }

    public static class MootTranslateText extends Response {
        public String data;
    }

    /** Where a created or edited post is. */
    public static class MootPostingResult extends Response {
        public static class PostKey {
            private final long loungeNo;
            private final long boardNo;
            private final long postNo;

            public PostKey(long loungeNo, long boardNo, long postNo) {
                this.loungeNo = loungeNo;
                this.boardNo = boardNo;
                this.postNo = postNo;
            }

            public long getLoungeNo() {
                return loungeNo;
            }

            public long getBoardNo() {
                return boardNo;
            }

            public long getPostNo() {
                return postNo;
            }
        }

        public static class Data {
            private final PostKey postKey;

            public Data(PostKey postKey) {
                this.postKey = postKey;
            }

            public PostKey getPostKey() {
                return postKey;
            }
        }

        public Data data;
    }

    /** The key the photo uploads of one posting go under. */
    public static class MootPhotoUploadKeyResponse extends Response {
        public String key;
    }

    /** The token the video uploads of one posting go with, and the upload protocol version. */
    public static class MootVideoToken extends Response {
        public static class Data {
            private final String version;
            private final String token;

            public Data(String version, String token) {
                this.version = version;
                this.token = token;
            }

            public String getVersion() {
                return version;
            }

            public String getToken() {
                return token;
            }
        }

        public Data data;
    }
}
