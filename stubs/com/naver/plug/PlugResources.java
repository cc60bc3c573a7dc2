// Stand-in for the Naver Cafe SDK's shared resources (com.naver.plug.PlugResources), written from its caller (the
// cafe and lounge profiles): the addresses of the cafe's copyright logo and of the copyright image.
package com.naver.plug;

public final class PlugResources {

    public static final String COPYRIGHT_LOGO = "https://images.example/static/m/plug/default/cafelogo.png";
    public static final String COPYRIGHT_IMAGE = "https://images.example/static/m/plug/default/copyright.png";

    private PlugResources() {
    }
}
