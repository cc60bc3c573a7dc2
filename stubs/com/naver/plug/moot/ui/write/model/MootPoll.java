// Stand-in for the Naver Cafe SDK's poll part of a lounge post (com.naver.plug.moot.ui.write.model.MootPoll), which its
// caller (the lounge article detail) hands to the vote row: the poll and the post it is in.
package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

public class MootPoll {

    public final long postNo;
    public final Post.Content.Poll poll;

    public MootPoll(long postNo, Post.Content.Poll poll) {
        this.postNo = postNo;
        this.poll = poll;
    }
}
