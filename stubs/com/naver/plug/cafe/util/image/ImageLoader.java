// Stand-in for the Naver Cafe SDK's image loader (com.naver.plug.cafe.util.image.ImageLoader), written from its caller
// (the lounge profile): whether an address is on the cafe's image server (CAFE_IMAGE_HOST), and loading an address
// into an ImageView with Glide (the view's content description names the address loaded).
package com.naver.plug.cafe.util.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    public static final String CAFE_IMAGE_HOST = "https://cafe.images.example/";

    private ImageLoader() {
    }

    public static boolean isCafeImageUrl(String url) {
        return url != null && url.startsWith(CAFE_IMAGE_HOST);
    }

    public static void loadCafeImage(ImageView view, String url) {
        loadImage(view, url);
    }

    public static void loadImage(ImageView view, String url) {
        view.setContentDescription(url);
        Glide.with(view.getContext()).load(url).into(view);
    }
}
