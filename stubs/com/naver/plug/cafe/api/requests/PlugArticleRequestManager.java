// Stand-in for the Naver Cafe SDK's profile requests in plug mode
// (com.naver.plug.cafe.api.requests.PlugArticleRequestManager), written from their caller (the cafe profile): a
// member's profile or the player's own, from CafeData. The player must be logged in and a member; an unknown member
// is an error. Counts: articles written, comments written, articles liked, live broadcasts. The list type given
// with the request does not change the profile.
package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.comment.model.Comment;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;

public final class PlugArticleRequestManager {

    private PlugArticleRequestManager() {
    }

    public static Request<Responses.MemberProfileResponse> memberProfile(String typeName, final String memberId) {
        return new Request<>(() -> profile(memberId));
    }

    public static Request<Responses.MemberProfileResponse> myProfile(String typeName) {
        return new Request<>(() -> profile(null));
    }

    /** The profile of the member, or of the player when memberId is null. */
    static Responses.MemberProfileResponse profile(String memberId) throws PlugError {
        CafeData.Member player = CafeData.joinedMember();
        CafeData.Member member = memberId == null ? player : CafeData.member(memberId);
        Responses.MemberProfileResponse response = new Responses.MemberProfileResponse();
        response.memberId = member.memberId;
        response.nickname = member.nickname;
        response.profileImage = member.profileImage;
        response.memberLevelName = member.levelName;
        response.visitCount = member.visitCount;
        response.live = member.live;
        for (Article article : CafeData.articles) {
            if (member.memberId.equals(article.writerId) && !article.deleted) {
                response.count.write++;
            }
        }
        for (Comment comment : CafeData.comments) {
            if (member.memberId.equals(comment.writerId) && !comment.deleted) {
                response.count.comment++;
            }
        }
        response.count.like = member.likes.size();
        response.count.live = member.liveCount;
        return response;
    }
}
