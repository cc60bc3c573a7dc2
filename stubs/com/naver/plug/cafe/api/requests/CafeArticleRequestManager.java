// Stand-in for the Naver Cafe SDK's profile requests in cafe mode
// (com.naver.plug.cafe.api.requests.CafeArticleRequestManager): the same profiles as PlugArticleRequestManager.
package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.request.Request;

public final class CafeArticleRequestManager {

    private CafeArticleRequestManager() {
    }

    public static Request<Responses.MemberProfileResponse> memberProfile(final String memberId) {
        return new Request<>(() -> PlugArticleRequestManager.profile(memberId));
    }

    public static Request<Responses.MemberProfileResponse> myProfile() {
        return new Request<>(() -> PlugArticleRequestManager.profile(null));
    }
}
