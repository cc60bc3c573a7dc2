// Stand-in for the Naver Cafe SDK's image part of an article (com.naver.plug.cafe.ui.write.model.ImageAttachment).
package com.naver.plug.cafe.ui.write.model;

public class ImageAttachment {

    public final String url;

    public ImageAttachment(String url) {
        this.url = url;
    }
}
