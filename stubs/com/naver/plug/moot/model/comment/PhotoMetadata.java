// Stand-in for the Naver Cafe SDK's size of an uploaded photo or video
// (com.naver.plug.moot.model.comment.PhotoMetadata), written from its callers (the posting steps, which set it from the
// upload's answer).
package com.naver.plug.moot.model.comment;

public class PhotoMetadata {

    public final int width;
    public final int height;

    public PhotoMetadata(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
