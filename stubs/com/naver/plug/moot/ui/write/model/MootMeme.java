// Stand-in for the Naver Cafe SDK's meme part of a lounge post (com.naver.plug.moot.ui.write.model.MootMeme), written
// from its caller (the lounge article detail, which shows it animated), which takes the image from its content.
package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

public class MootMeme {

    public final MootPhoto.PhotoObject memeContent;

    public MootMeme(Post.Content.Photo photo) {
        memeContent = new MootPhoto.PhotoObject(photo);
    }
}
