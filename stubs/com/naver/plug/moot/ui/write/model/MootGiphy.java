// Stand-in for the Naver Cafe SDK's GIF part of a lounge post (com.naver.plug.moot.ui.write.model.MootGiphy), written
// from its caller (the lounge article detail), which takes the image from its content.
package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

public class MootGiphy {

    public final MootPhoto.PhotoObject giphyContent;

    public MootGiphy(Post.Content.Photo photo) {
        giphyContent = new MootPhoto.PhotoObject(photo);
    }
}
