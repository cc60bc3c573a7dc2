// Stand-in for the lounge article detail's photo row (com.naver.plug.moot.ui.article.holder.PhotoViewHolder), written
// from its caller (MootArticleAdapter): loads the photo (or GIF, or animated meme) with Glide; the image's content
// description names the address loaded. recycle stops the load and frees the image.
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.article.MootArticleData;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class PhotoViewHolder {

    private final ImageView image;

    public PhotoViewHolder(View view) {
        image = (ImageView) view.findViewById(R.id.image);
    }

    public void bind(MootArticleDetailFragmentView fragmentView, Post.Content.Photo photo, MootArticleData data,
            boolean animated) {
        image.setContentDescription(photo.getImageUrl());
        if (animated) {
            Glide.with(image.getContext()).load(photo.getImageUrl()).asGif().into(image);
        } else {
            Glide.with(image.getContext()).load(photo.getImageUrl()).into(image);
        }
    }

    public void recycle() {
        Glide.clear(image);
        image.setImageDrawable(null);
        image.setContentDescription(null);
    }
}
