// Stand-in for the Naver Cafe SDK's statistics events (com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent),
// written from their callers: the clicks, scene entries and occurrences that the cafe screens log.
package com.naver.glink.android.sdk.statistics.jackpot;

public final class JackpotEvent {

    private JackpotEvent() {
    }

    public enum CLICK {
        ARTICLE_OTHERS_POST, ARTICLE_LIST_NOTICE_POST, ARTICLE_LIST_EVENT_POST, ARTICLE_LIST_TIP_POST, ARTICLE_LIST_ALL_POST,
        ARTICLE_DETAIL_COMMENT_TRANSLATION
    }

    public enum SCENE_ENTER {
        ARTICLE_LIST_NOTICE, ARTICLE_LIST_EVENT, ARTICLE_LIST_TIP, ARTICLE_LIST_ALL, PROFILE_USER, PROFILE_LOGIN
    }

    public enum OCCUR {
        ARTICLE_LIST_NOTICE, ARTICLE_LIST_EVENT, ARTICLE_LIST_TIP, ARTICLE_LIST_ALL, ARTICLE_LIST_OTHERS
    }
}
