// Stand-in for the Naver Cafe SDK's photo part of a lounge post (com.naver.plug.moot.ui.write.model.MootPhoto), written
// from its caller (the lounge article detail), which takes the photo from its photo object.
package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

public class MootPhoto {

    /** A photo, GIF or meme of a post. */
    public static class PhotoObject {
        private final Post.Content.Photo content;

        public PhotoObject(Post.Content.Photo content) {
            this.content = content;
        }

        public Post.Content.Photo getContent() {
            return content;
        }
    }

    public final PhotoObject photoObject;

    public MootPhoto(Post.Content.Photo photo) {
        photoObject = new PhotoObject(photo);
    }
}
