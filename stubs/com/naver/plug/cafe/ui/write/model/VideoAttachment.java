// Stand-in for the Naver Cafe SDK's video part of an article (com.naver.plug.cafe.ui.write.model.VideoAttachment).
package com.naver.plug.cafe.ui.write.model;

public class VideoAttachment {

    public final String url;

    public VideoAttachment(String url) {
        this.url = url;
    }
}
