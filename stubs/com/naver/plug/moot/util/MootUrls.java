// Stand-in for the Naver Cafe SDK's lounge addresses (com.naver.plug.moot.util.MootUrls), written from its caller (the
// lounge profile): the address of a lounge image (a path on the lounge's image server, or a full address) in a type.
package com.naver.plug.moot.util;

public final class MootUrls {

    public static final String IMAGE_HOST = "https://lounge.images.example";

    private MootUrls() {
    }

    public static String getImageUrl(String image, String type) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        return (image.startsWith("http") ? image : IMAGE_HOST + image) + "?type=" + type;
    }
}
