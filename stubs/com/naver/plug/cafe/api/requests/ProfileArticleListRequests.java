// Stand-in for the Naver Cafe SDK's member article lists, API v1
// (com.naver.plug.cafe.api.requests.ProfileArticleListRequests): the same lists as ProfileArticleRequests (v2);
// the caller pages likes by offset here.
package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.request.Request;

public final class ProfileArticleListRequests {

    private ProfileArticleListRequests() {
    }

    public static Request<Responses.ArticleListResponse> fetchArticles(final String type, final String cursor,
            final String cursorKey, final String profileId) {
        return new Request<>(() -> ProfileArticleRequests.articles(type, cursor, cursorKey, profileId));
    }
}
