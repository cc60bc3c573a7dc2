// Stand-in for the Naver Cafe SDK's upload server answer for one file
// (com.naver.plug.moot.model.sos.SosFileResultMessage), written from its caller (the video upload worker): the video's
// id, address and frame size.
package com.naver.plug.moot.model.sos;

public class SosFileResultMessage {

    private final String id;
    private final String url;
    private final int width;
    private final int height;

    public SosFileResultMessage(String id, String url, int width, int height) {
        this.id = id;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
