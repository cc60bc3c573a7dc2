// The stand-in's in-memory lounge: what the lounge's servers hold beyond the cafe it shares with CafeData (its boards
// are CafeData's menus, its posts CafeData's articles, its comments and likes CafeData's, its users CafeData's members,
// whose ids are their user numbers). The host fills it; the lounge requests (MootRequests), the photo and video
// uploads and the lounge screens compute their answers from it and change it. CafeData.reset() empties it too.
package com.naver.plug.cafe.api;

import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.model.Post.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LoungeData {

    /** An uploaded photo (key: its upload key) or video (key: the posting's video key). */
    public static class Media {
        public final String key;
        public final String id;
        public final String url;
        public final String name;
        public final long size;
        public final int width;
        public final int height;

        public Media(String key, String id, String url, String name, long size, int width, int height) {
            this.key = key;
            this.id = id;
            this.url = url;
            this.name = name;
            this.size = size;
            this.width = width;
            this.height = height;
        }
    }

    public static int loungeNo;
    /** The parts of the posts after their text (the article's content): photos, videos, polls, by article id. */
    public static final Map<Integer, List<Post.Content>> contents = new HashMap<>();
    /** The translator's dictionary: a subject, a post's text or a comment, to its translation. */
    public static final Map<String, String> translations = new HashMap<>();
    /** The votes: a poll subject's number to the members who voted for it. */
    public static final Map<Long, Set<String>> votes = new HashMap<>();
    /** The photo upload keys given out. */
    public static final List<String> photoUploadKeys = new ArrayList<>();
    /** The uploaded photos, by address. */
    public static final Map<String, Media> photos = new LinkedHashMap<>();
    /** The video upload tokens given out, and the upload protocol version they go with. */
    public static final List<String> videoTokens = new ArrayList<>();
    public static String videoUploadVersion;
    /** The video server takes this many bytes at a time and tells the progress after each. */
    public static int videoChunkSize;
    /** The frame size (width, height) of video files, by path: what the video server reads from them. */
    public static final Map<String, int[]> videoSizes = new HashMap<>();
    /** The uploaded videos, by id. */
    public static final Map<String, Media> videos = new LinkedHashMap<>();

    static {
        reset();
    }

    private LoungeData() {
    }

    /** Lounge 1 with no lounge parts, translations, votes or uploads; video pieces of 64 KiB. */
    public static void reset() {
        loungeNo = 1;
        contents.clear();
        translations.clear();
        votes.clear();
        photoUploadKeys.clear();
        photos.clear();
        videoTokens.clear();
        videoUploadVersion = "2";
        videoChunkSize = 64 * 1024;
        videoSizes.clear();
        videos.clear();
    }

    /** The article as a post the logged-in player reads: its text, then its lounge parts, with the votes counted. */
    public static Post post(Article article) {
        Post stored = new Post(article.articleId, article.menuId, article.subject);
        stored.setLoungeNo(loungeNo);
        stored.writerName = CafeData.nicknameOf(article.writerId);
        if (article.content != null) {
            stored.contents.add(new Post.Content.Text(article.content));
        }
        List<Post.Content> parts = contents.get(article.articleId);
        if (parts != null) {
            stored.contents.addAll(parts);
        }
        String viewer = CafeData.loggedInMemberId;
        int likes = 0;
        boolean liked = false;
        for (CafeData.Member member : CafeData.members) {
            if (member.likes.containsKey(article.articleId)) {
                likes++;
                liked |= member.memberId.equals(viewer);
            }
        }
        Post post = stored.readBy(new Post.Viewer(liked ? Post.Viewer.EMOTION.LIKE : Post.Viewer.EMOTION.NONE), likes);
        for (Post.Content content : post.contents) {
            if (content instanceof Post.Content.Poll) {
                Post.Content.Poll poll = (Post.Content.Poll) content;
                poll.myVotes.clear();
                for (Post.Content.Poll.Subject subject : poll.subjects) {
                    Set<String> voters = votes.get(subject.getSubjectNo());
                    subject.setVoteCount(voters == null ? 0 : voters.size());
                    if (voters != null && voters.contains(viewer)) {
                        poll.myVotes.add(subject.getSubjectNo());
                    }
                }
            }
        }
        return post;
    }

    /** Keeps the post's subject, text and parts as the article's (new photos and videos must be uploaded). */
    public static void store(Article article, Post post) throws PlugError {
        if (post.title == null || post.title.trim().isEmpty()) {
            throw new PlugError(PlugError.Kind.FORBIDDEN, "A post needs a subject.");
        }
        String text = null;
        List<Post.Content> parts = new ArrayList<>();
        for (Post.Content content : post.contents) {
            if (text == null && parts.isEmpty() && content instanceof Post.Content.Text) {
                text = ((Post.Content.Text) content).text;
            } else if (content instanceof Post.Content.Photo) {
                Post.Content.Photo photo = (Post.Content.Photo) content;
                if (!photos.containsKey(photo.getImageUrl())) {
                    throw new PlugError(PlugError.Kind.FORBIDDEN,
                            "The photo " + photo.getImageUrl() + " is not uploaded.");
                }
                Post.Content.Photo kept = new Post.Content.Photo(photo.kind, photo.getImageUrl(), false);
                kept.setMetadata(photo.getMetadata());
                parts.add(kept);
            } else if (content instanceof Post.Content.Video) {
                Post.Content.Video video = (Post.Content.Video) content;
                if (video.getVideoId() == null || !videos.containsKey(video.getVideoId())) {
                    throw new PlugError(PlugError.Kind.FORBIDDEN,
                            "The video " + video.getImageUrl() + " is not uploaded.");
                }
                Post.Content.Video kept = new Post.Content.Video(video.getImageUrl(), video.getVideoId(), false);
                kept.setMetadata(video.getMetadata());
                parts.add(kept);
            } else {
                parts.add(content);
            }
        }
        article.subject = post.title;
        article.content = text;
        contents.put(article.articleId, parts);
    }

    /** The member's posts, newest first. */
    public static List<Article> writtenBy(String memberId) {
        List<Article> posts = new ArrayList<>();
        for (Article article : CafeData.articles) {
            if (!article.deleted && memberId.equals(article.writerId)) {
                posts.add(article);
            }
        }
        return posts;
    }

    /** The posts the member liked, the last liked first. */
    public static List<Article> likedBy(CafeData.Member member) {
        List<Article> posts = new ArrayList<>();
        for (Integer articleId : member.likes.keySet()) {
            for (Article article : CafeData.articles) {
                if (!article.deleted && article.articleId == articleId) {
                    posts.add(0, article);
                }
            }
        }
        return posts;
    }

    /** The posts the member commented on, newest first. */
    public static List<Article> commentedBy(String memberId) {
        Set<Integer> commented = new LinkedHashSet<>();
        for (Comment comment : CafeData.comments) {
            if (!comment.deleted && memberId.equals(comment.writerId)) {
                commented.add(comment.articleId);
            }
        }
        List<Article> posts = new ArrayList<>();
        for (Article article : CafeData.articles) {
            if (!article.deleted && commented.contains(article.articleId)) {
                posts.add(article);
            }
        }
        return posts;
    }
}
