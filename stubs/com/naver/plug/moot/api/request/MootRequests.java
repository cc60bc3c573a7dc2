// Stand-in for the Naver Cafe SDK's lounge requests (com.naver.plug.moot.api.request.MootRequests), written from their
// callers (the lounge screens and the posting steps). Each is sent as it is made (in the SDK's context, GlinkConfig)
// and answers on the main thread from CafeData and LoungeData, to the listener or to the error listener. Writing
// (a post, upload keys and tokens) takes a logged-in member; a post goes to a board the player may read, with a
// subject and its photos and videos uploaded, and only its writer edits it.
package com.naver.plug.moot.api.request;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.LoungeData;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.Post.Post;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MootRequests {

    private static final Pattern MEMBER_POSTS =
            Pattern.compile("/users/([^/]+)/lounges/(\\d+)/(posts|emotionPosts|commentPosts)");

    private MootRequests() {
    }

    public static MootRequest<MootResponses.MootPostingResult> createPost(final long loungeNo, final long boardNo,
            final Post post, com.android.volley.Response.Listener listener, RequestErrorListener errorListener) {
        return send(() -> {
            CafeData.Member writer = CafeData.joinedMember();
            writableBoard(loungeNo, boardNo);
            int articleId = 1;
            for (Article article : CafeData.articles) {
                articleId = Math.max(articleId, article.articleId + 1);
            }
            Article article = new Article(articleId, (int) boardNo, null, writer.memberId);
            LoungeData.store(article, post);
            CafeData.articles.add(0, article);
            return postingResult(article);
        }, listener, errorListener);
    }

    public static MootRequest<MootResponses.MootPostingResult> updatePost(final long loungeNo, final long boardNo,
            final long postNo, final Post post, com.android.volley.Response.Listener listener,
            RequestErrorListener errorListener) {
        return send(() -> {
            CafeData.Member writer = CafeData.joinedMember();
            writableBoard(loungeNo, boardNo);
            Article article = CafeData.article((int) postNo);
            if (!writer.memberId.equals(article.writerId)) {
                throw new PlugError(PlugError.Kind.FORBIDDEN, "Only its writer can edit the post.");
            }
            LoungeData.store(article, post);
            article.menuId = (int) boardNo;
            return postingResult(article);
        }, listener, errorListener);
    }

    public static MootRequest<MootResponses.MootPhotoUploadKeyResponse> getPhotoUploadKey(
            com.android.volley.Response.Listener listener, RequestErrorListener errorListener) {
        return send(() -> {
            CafeData.joinedMember();
            MootResponses.MootPhotoUploadKeyResponse response = new MootResponses.MootPhotoUploadKeyResponse();
            response.key = "photo-key-" + (LoungeData.photoUploadKeys.size() + 1);
            LoungeData.photoUploadKeys.add(response.key);
            return response;
        }, listener, errorListener);
    }

    public static MootRequest<MootResponses.MootVideoToken> getVideoToken(com.android.volley.Response.Listener listener,
            RequestErrorListener errorListener) {
        return send(() -> {
            CafeData.joinedMember();
            String token = "video-token-" + (LoungeData.videoTokens.size() + 1);
            LoungeData.videoTokens.add(token);
            MootResponses.MootVideoToken response = new MootResponses.MootVideoToken();
            response.data = new MootResponses.MootVideoToken.Data(LoungeData.videoUploadVersion, token);
            return response;
        }, listener, errorListener);
    }

    /** The post's subject and text parts translated; it fails when the translator does not know one of them. */
    public static MootRequest<MootResponses.MootTranslatePost> translatePost(final int postNo,
            com.android.volley.Response.Listener listener, RequestErrorListener errorListener) {
        return send(() -> {
            Post post = LoungeData.post(CafeData.article(postNo));
            MootResponses.MootTranslatePost response = new MootResponses.MootTranslatePost();
            response.data.title = translation(post.title);
            for (Post.Content content : post.contents) {
                if (content instanceof Post.Content.Text) {
                    response.data.texts.add(translation(((Post.Content.Text) content).text));
                }
            }
            return response;
        }, listener, errorListener);
    }

    public static MootRequest<MootResponses.MootTranslateText> translateText(final String text,
            com.android.volley.Response.Listener listener, RequestErrorListener errorListener) {
        return send(() -> {
            MootResponses.MootTranslateText response = new MootResponses.MootTranslateText();
            response.data = translation(text);
            return response;
        }, listener, errorListener);
    }

    /** A page of a member's posts, liked posts (emotionType LIKE) or commented posts. */
    public static MootRequest<MootResponses.MootBoardPostsResponse> getBoardPosts(final String path,
            final Map<String, String> params, com.android.volley.Response.Listener listener,
            RequestErrorListener errorListener) {
        return send(() -> {
            Matcher matcher = MEMBER_POSTS.matcher(path);
            if (!matcher.matches() || Integer.parseInt(matcher.group(2)) != LoungeData.loungeNo) {
                throw new PlugError(PlugError.Kind.NOT_FOUND, "No posts at " + path);
            }
            CafeData.Member member = CafeData.member(matcher.group(1));
            List<Article> posts;
            if (matcher.group(3).equals("posts")) {
                posts = LoungeData.writtenBy(member.memberId);
            } else if (matcher.group(3).equals("commentPosts")) {
                posts = LoungeData.commentedBy(member.memberId);
            } else if ("LIKE".equals(params.get("emotionType"))) {
                posts = LoungeData.likedBy(member);
            } else {
                throw new PlugError(PlugError.Kind.NOT_FOUND, "No emotion " + params.get("emotionType"));
            }
            int page = Integer.parseInt(params.get("page"));
            int limit = Integer.parseInt(params.get("limit"));
            int from = Math.min(posts.size(), (page - 1) * limit);
            int to = Math.min(posts.size(), from + limit);
            MootResponses.MootBoardPostsResponse response = new MootResponses.MootBoardPostsResponse();
            for (Article article : posts.subList(from, to)) {
                response.data.add(LoungeData.post(article));
            }
            response.paging = new Paging(to < posts.size() ? page + 1 : 0);
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!param.getKey().equals("page") && !param.getKey().equals("limit")) {
                    response.paging.putCustomParams(true, param.getKey(), param.getValue());
                }
            }
            return response;
        }, listener, errorListener);
    }

    /** A lounge user with the counts of its posts, commented posts and liked posts; the reader must be a member. */
    public static MootRequest<MootResponses.MootLoungeUserResponse> getLoungeUser(final int userNo,
            com.android.volley.Response.Listener listener, RequestErrorListener errorListener) {
        return send(() -> {
            CafeData.joinedMember();
            CafeData.Member member = CafeData.member(String.valueOf(userNo));
            MootResponses.MootLoungeUserResponse response = new MootResponses.MootLoungeUserResponse();
            if (member.joined) {
                response.data = new MootResponses.MootLoungeUserResponse.Data();
                response.data.userNo = userNo;
                response.data.currentUserName = member.nickname;
                response.data.userTitle = member.levelName;
                response.data.currentImageUrl = member.profileImage;
                response.data.displayLevel = member.displayLevel;
                response.data.level = member.level;
                response.data.postCount = LoungeData.writtenBy(member.memberId).size();
                response.data.commentPostCount = LoungeData.commentedBy(member.memberId).size();
                response.data.likePostCount = LoungeData.likedBy(member).size();
            }
            return response;
        }, listener, errorListener);
    }

    private static <T extends Response> MootRequest<T> send(Request.Answer<T> answer,
            final com.android.volley.Response.Listener listener, final RequestErrorListener errorListener) {
        MootRequest<T> request = new MootRequest<>(answer);
        request.execute(GlinkConfig.getContext(), new RequestListener<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(T response) {
                listener.onResponse(response);
            }

            @Override
            public void onFailure(PlugError error) {
                errorListener.onError(error);
            }
        });
        return request;
    }

    private static void writableBoard(long loungeNo, long boardNo) throws PlugError {
        if (loungeNo != LoungeData.loungeNo) {
            throw new PlugError(PlugError.Kind.NOT_FOUND, "No lounge " + loungeNo);
        }
        Menu board = CafeData.menu((int) boardNo);
        if (board.readError != null) {
            throw new PlugError(PlugError.Kind.FORBIDDEN, board.readError);
        }
    }

    private static MootResponses.MootPostingResult postingResult(Article article) {
        MootResponses.MootPostingResult result = new MootResponses.MootPostingResult();
        result.data = new MootResponses.MootPostingResult.Data(
                new MootResponses.MootPostingResult.PostKey(LoungeData.loungeNo, article.menuId, article.articleId));
        return result;
    }

    private static String translation(String text) throws PlugError {
        String translated = LoungeData.translations.get(text);
        if (translated == null) {
            throw new PlugError(PlugError.Kind.NOT_FOUND, "The translator cannot translate \"" + text + "\".");
        }
        return translated;
    }
}
