// Stand-in for the Naver Cafe SDK's link part of a lounge post (com.naver.plug.moot.ui.write.model.MootSnippet),
// written from its caller (the lounge article detail), which hands its snippet to the snippet row.
package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

public class MootSnippet {

    private final Post.Content.Snippet snippet;

    public MootSnippet(Post.Content.Snippet snippet) {
        this.snippet = snippet;
    }

    public Post.Content.Snippet getSnippet() {
        return snippet;
    }
}
