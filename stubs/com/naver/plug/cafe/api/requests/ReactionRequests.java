// Stand-in for the Naver Cafe SDK's reaction requests (com.naver.plug.cafe.api.requests.ReactionRequests), written
// from their caller (the article detail adapter), which only takes an article's reactions: how many, and whether
// the player reacted.
package com.naver.plug.cafe.api.requests;

public final class ReactionRequests {

    private ReactionRequests() {
    }

    public static class ReactionInfo {
        public int count;
        public boolean isReacted;

        public ReactionInfo(int count, boolean isReacted) {
            this.count = count;
            this.isReacted = isReacted;
        }
    }
}
