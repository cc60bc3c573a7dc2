// Stand-in for the Naver Cafe SDK's cafe info requests (com.naver.plug.cafe.api.requests.CafeInfoRequests), written
// from their callers: the cafe's info with its menus (an ArticleMenuResponse, kept as the last cafe info; as the
// lounge screens read it, a MootCommunityInfo, whose boards are the menus) and the connection settings, both computed
// from CafeData.
package com.naver.plug.cafe.api.requests;

import android.content.Context;

import com.naver.plug.cafe.api.CafeData;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.responses.ConnectionsResponse;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;

public final class CafeInfoRequests {

    public static final Request<ConnectionsResponse> connectionsRequest = new Request<>(() -> {
        ConnectionsResponse response = new ConnectionsResponse();
        response.optional.apis.video.addAll(CafeData.videoServers);
        return response;
    });

    private static Responses.ArticleMenuResponse cafeInfo;

    private CafeInfoRequests() {
    }

    public static void requestCafeInfo(Context context, RequestListener<Response> listener) {
        new Request<Response>(() -> cafeInfo = articleMenus()).execute(context, listener);
    }

    /** The cafe info last answered, or null. */
    public static Responses.ArticleMenuResponse getCafeInfo() {
        return cafeInfo;
    }

    private static Responses.ArticleMenuResponse articleMenus() {
        MootResponses.MootCommunityInfo response = new MootResponses.MootCommunityInfo();
        response.cafeName = CafeData.cafeName;
        response.cafeType = CafeData.cafeType;
        response.countHidden = CafeData.countHidden;
        response.popularArticle = CafeData.popularArticle;
        response.hasNewNoticeArticle = CafeData.hasNewNoticeArticle;
        response.hasNewEventArticle = CafeData.hasNewEventArticle;
        response.noticeMenuId = CafeData.noticeMenuId;
        response.eventMenuId = CafeData.eventMenuId;
        response.tipMenuId = CafeData.tipMenuId;
        response.menus.addAll(CafeData.menus);
        response.data.loungeDetail.boardInfo.noticeBoardNo = CafeData.noticeMenuId;
        response.data.loungeDetail.boardInfo.eventBoardNo = CafeData.eventMenuId;
        response.data.loungeDetail.boardInfo.tipBoardNo = CafeData.tipMenuId;
        response.data.loungeDetail.news.hasNewNoticePost = CafeData.hasNewNoticeArticle;
        response.data.loungeDetail.news.hasNewEventPost = CafeData.hasNewEventArticle;
        return response;
    }
}
