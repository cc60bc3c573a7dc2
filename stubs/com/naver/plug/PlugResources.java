// Stand-in for the Naver Cafe SDK's shared resources (com.naver.plug.PlugResources), written from its caller (the
// cafe profile): the address of the cafe's copyright logo.
package com.naver.plug;

public final class PlugResources {

    public static final String COPYRIGHT_LOGO = "https://images.example/static/m/plug/default/cafelogo.png";

    private PlugResources() {
    }
}
