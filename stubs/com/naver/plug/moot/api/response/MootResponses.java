// Stand-in for the Naver Cafe SDK's lounge responses (com.naver.plug.moot.api.response.MootResponses), written from
// their caller (a board's article list): a board's posts.
package com.naver.plug.moot.api.response;

import com.naver.plug.core.api.Response;
import com.naver.plug.moot.model.Post.Post;

import java.util.ArrayList;
import java.util.List;

public final class MootResponses {

    private MootResponses() {
    }

    public static class MootBoardPostsResponse extends Response {
        public List<Post> data = new ArrayList<>();
    }
}
