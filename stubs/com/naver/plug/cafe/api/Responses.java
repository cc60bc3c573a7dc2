// Stand-in for the Naver Cafe SDK's responses (com.naver.plug.cafe.api.Responses), written from their callers: the
// cafe's info and menus, a page of articles, the rest of a long comment and a member's profile.
package com.naver.plug.cafe.api;

import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.core.api.Response;

import java.util.ArrayList;
import java.util.List;

public final class Responses {

    private Responses() {
    }

    /** The cafe's info: its type, its menus and which of them are notice, event and tip (-1: none). */
    public static class ArticleMenuResponse extends Response {
        public String cafeName;
        public String cafeType;
        public boolean popularArticle;
        public boolean hasNewNoticeArticle;
        public boolean hasNewEventArticle;
        public int noticeMenuId;
        public int eventMenuId;
        public int tipMenuId;
        public boolean countHidden;
        public List<Menu> menus = new ArrayList<>();

        public boolean isCountHidden() {
            return countHidden;
        }
    }

    public static class ArticleListResponse extends Response {
        public static class Metadata {
            public int totalCount;
            /** Likes, API v1: the offset of the next page, -1 at the end. */
            public int nextOffset = -1;
            /** Comments: this is the last page. */
            public boolean isLastPage;
            /** Likes, API v1: this is the last page. */
            public boolean lastPage;
        }

        public List<Article> articles = new ArrayList<>();
        public Metadata metadata = new Metadata();
    }

    public static class CommentContentResponse extends Response {
        public String result;
    }

    public static class MemberProfileResponse extends Response {
        public static class Count {
            public int write;
            public int comment;
            public int like;
            public int live;
        }

        public String memberId;
        public String profileImage;
        public String nickname;
        public String memberLevelName;
        public int visitCount;
        public Count count = new Count();
        public boolean live;
    }
}
