// Stand-in for the Naver Cafe SDK's member article lists, API v2
// (com.naver.plug.cafe.api.requests.ProfileArticleRequests), written from their caller (the member's articles
// screen): the articles a member wrote ("write"), commented on ("comment") or liked ("like"), ten a page, from
// CafeData. No profile id means the logged-in player, who must be a member. A deleted article comes as a row with
// articleId -1 (not in "write"). The cursor continues after the article id (lastArticleId), at the page (page, from
// 1), at the offset (offset) or after the like time (lastLikedItDateTime); "-1" starts at the beginning.
package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ProfileArticleRequests {

    private static final int PAGE_SIZE = 10;

    private ProfileArticleRequests() {
    }

    public static Request<Responses.ArticleListResponse> fetchArticles(final String type, final String cursor,
            final String cursorKey, final String profileId) {
        return new Request<>(() -> articles(type, cursor, cursorKey, profileId));
    }

    static Responses.ArticleListResponse articles(String type, String cursor, String cursorKey, String profileId)
            throws PlugError {
        CafeData.Member member = profileId == null ? CafeData.joinedMember() : CafeData.member(profileId);
        List<Article> all = new ArrayList<>();
        if ("write".equals(type)) {
            for (Article article : CafeData.articles) {
                if (member.memberId.equals(article.writerId) && !article.deleted) {
                    all.add(copy(article, null));
                }
            }
        } else if ("comment".equals(type)) {
            for (Article article : CafeData.articles) {
                if (commented(member, article)) {
                    all.add(copy(article, null));
                }
            }
        } else if ("like".equals(type)) {
            for (Map.Entry<Integer, String> like : member.likes.entrySet()) {
                all.add(copy(CafeData.article(like.getKey()), like.getValue()));
            }
        } else {
            throw new PlugError(PlugError.Kind.NOT_FOUND, "No article list " + type);
        }

        int from = start(all, cursor, cursorKey);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        Responses.ArticleListResponse response = new Responses.ArticleListResponse();
        response.articles.addAll(all.subList(from, to));
        response.metadata.totalCount = all.size();
        response.metadata.isLastPage = to >= all.size();
        response.metadata.lastPage = response.metadata.isLastPage;
        response.metadata.nextOffset = response.metadata.isLastPage ? -1 : to;
        return response;
    }

    private static boolean commented(CafeData.Member member, Article article) {
        for (Comment comment : CafeData.comments) {
            if (comment.articleId == article.articleId && member.memberId.equals(comment.writerId) && !comment.deleted) {
                return true;
            }
        }
        return false;
    }

    private static Article copy(Article stored, String likedItDateTime) {
        Article article = new Article(stored.deleted ? -1 : stored.articleId, stored.menuId, stored.subject, stored.writerId);
        article.content = stored.content;
        article.popular = stored.popular;
        article.deleted = stored.deleted;
        article.likedItDateTime = likedItDateTime;
        return article;
    }

    private static int start(List<Article> all, String cursor, String cursorKey) {
        if (cursor == null || "-1".equals(cursor)) {
            return 0;
        }
        if ("page".equals(cursorKey)) {
            return Math.min(all.size(), (Integer.parseInt(cursor) - 1) * PAGE_SIZE);
        }
        if ("offset".equals(cursorKey)) {
            return Math.min(all.size(), Integer.parseInt(cursor));
        }
        for (int i = 0; i < all.size(); i++) {
            Article article = all.get(i);
            String at = "lastLikedItDateTime".equals(cursorKey) ? article.likedItDateTime : String.valueOf(article.articleId);
            if (cursor.equals(at)) {
                return i + 1;
            }
        }
        return all.size();
    }
}
