// The stand-in's in-memory Naver cafe: what the cafe's server would hold. The host (a test, the example) fills it;
// the stand-in's requests compute their answers from it when they are delivered, and the screens' actions (log in,
// join, change the nickname, upload a file) change it. Requests fail with a PlugError when it says so: no player
// logged in, the player not a member (not joined, join pending, terms not agreed), an unknown id, or serverError set.
// The lounge screens see the same community; what only the lounge keeps is in LoungeData.
package com.naver.plug.cafe.api;

import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.core.api.PlugError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class CafeData {

    /** A member of the cafe, or a player who is not one yet (joined false). */
    public static class Member {
        public final String memberId;
        public String nickname;
        public String profileImage;
        public String levelName = "";
        /** In the lounge: the member's level, shown before the level name when displayLevel. */
        public int level;
        public boolean displayLevel = true;
        public int visitCount;
        public boolean joined = true;
        /** Asked to join; the cafe has not approved yet. */
        public boolean pendingJoin;
        public boolean agreedTerms = true;
        /** Broadcasts live, and how many live broadcasts. */
        public boolean live;
        public int liveCount;
        /** The articles the member liked: article id to when, oldest first. */
        public final Map<Integer, String> likes = new LinkedHashMap<>();

        public Member(String memberId, String nickname) {
            this.memberId = memberId;
            this.nickname = nickname;
        }
    }

    /** A file sent through the upload requests, by its key. */
    public static class Upload {
        public final String key;
        public final String name;
        public final long size;
        /** The chunks received: number (from 1) to bytes. */
        public final SortedMap<Integer, byte[]> chunks = new TreeMap<>();
        public boolean completed;
        public String thumbnailKey;
        public boolean attached;

        public Upload(String key, String name, long size) {
            this.key = key;
            this.name = name;
            this.size = size;
        }

        /** The chunks put together. */
        public byte[] content() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] chunk : chunks.values()) {
                out.write(chunk, 0, chunk.length);
            }
            return out.toByteArray();
        }
    }

    public static String cafeName;
    /** "C" a cafe; "R" a cafe whose member article lists show no count header. */
    public static String cafeType;
    public static boolean countHidden;
    public static boolean popularArticle;
    public static boolean hasNewNoticeArticle;
    public static boolean hasNewEventArticle;
    public static int noticeMenuId;
    public static int eventMenuId;
    public static int tipMenuId;
    public static final List<Menu> menus = new ArrayList<>();
    /** In the order the lists show them (newest first). */
    public static final List<Article> articles = new ArrayList<>();
    /** Comments and replies, oldest first. */
    public static final List<Comment> comments = new ArrayList<>();
    public static final List<Member> members = new ArrayList<>();
    /** The rest of long comments, by their more-content key. */
    public static final Map<String, String> commentContents = new HashMap<>();
    /** The logged-in player, or null. */
    public static String loggedInMemberId;
    /** Whom the login screen logs in; null: the player leaves it without logging in. */
    public static String loginMemberId;
    /** When set, every request fails with this message. */
    public static String serverError;
    /** Uploads go to a video server (UploadRequests.isVideoMode), which is one of videoServers. */
    public static boolean videoMode;
    public static final List<String> videoServers = new ArrayList<>();
    /** The video server the uploader loaded. */
    public static String loadedVideoServer;
    public static final Map<String, Upload> uploads = new LinkedHashMap<>();

    static {
        reset();
    }

    private CafeData() {
    }

    /** An empty cafe with no notice, event or tip menu, popular articles on, nobody logged in. */
    public static void reset() {
        cafeName = "Cafe";
        cafeType = "C";
        countHidden = false;
        popularArticle = true;
        hasNewNoticeArticle = false;
        hasNewEventArticle = false;
        noticeMenuId = -1;
        eventMenuId = -1;
        tipMenuId = -1;
        menus.clear();
        articles.clear();
        comments.clear();
        members.clear();
        commentContents.clear();
        loggedInMemberId = null;
        loginMemberId = null;
        serverError = null;
        videoMode = false;
        videoServers.clear();
        loadedVideoServer = null;
        uploads.clear();
        LoungeData.reset();
    }

    public static Menu menu(int menuId) throws PlugError {
        for (Menu menu : menus) {
            if (menu.menuId == menuId) {
                return menu;
            }
        }
        throw new PlugError(PlugError.Kind.NOT_FOUND, "No menu " + menuId);
    }

    public static Article article(int articleId) throws PlugError {
        for (Article article : articles) {
            if (article.articleId == articleId) {
                return article;
            }
        }
        throw new PlugError(PlugError.Kind.NOT_FOUND, "No article " + articleId);
    }

    public static Member member(String memberId) throws PlugError {
        for (Member member : members) {
            if (member.memberId.equals(memberId)) {
                return member;
            }
        }
        throw new PlugError(PlugError.Kind.NOT_FOUND, "No member " + memberId);
    }

    /** The logged-in player as a member of the cafe. */
    public static Member joinedMember() throws PlugError {
        if (loggedInMemberId == null) {
            throw new PlugError(PlugError.Kind.LOGIN, "Log in first.");
        }
        Member member = null;
        for (Member m : members) {
            if (m.memberId.equals(loggedInMemberId)) {
                member = m;
            }
        }
        if (member != null && member.pendingJoin) {
            throw new PlugError(PlugError.Kind.PENDING_JOIN, "Waiting for the cafe's approval.");
        }
        if (member == null || !member.joined) {
            throw new PlugError(PlugError.Kind.NEED_JOIN, "Join the cafe first.");
        }
        if (!member.agreedTerms) {
            throw new PlugError(PlugError.Kind.AGREE_TERMS, "Agree to the cafe's terms first.");
        }
        return member;
    }

    /** The member's nickname, or the id of one the cafe does not know. */
    public static String nicknameOf(String memberId) {
        for (Member member : members) {
            if (member.memberId.equals(memberId)) {
                return member.nickname;
            }
        }
        return memberId;
    }
}
