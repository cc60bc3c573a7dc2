// Stand-in for the Naver Cafe SDK's image row (com.naver.plug.cafe.ui.articledetail.viewholder.ImageAttachmentViewHolder):
// loads the image with Glide; release stops the load and frees the view.
package com.naver.plug.cafe.ui.articledetail.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articledetail.ArticleContents;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

public class ImageAttachmentViewHolder {

    private final ImageView image;

    public ImageAttachmentViewHolder(View view) {
        image = (ImageView) view.findViewById(R.id.image);
    }

    public void bind(ArticleDetailFragmentView fragmentView, ImageAttachment attachment, ArticleContents contents) {
        image.setContentDescription(attachment.url);
        Glide.with(image.getContext()).load(attachment.url).into(image);
    }

    public void release() {
        Glide.clear(image);
        image.setImageDrawable(null);
    }
}
