// Stand-in for the Naver Cafe SDK's video row (com.naver.plug.cafe.ui.articledetail.viewholder.VideoHolder): shows
// the video's address; there is no player here.
package com.naver.plug.cafe.ui.articledetail.viewholder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articledetail.ArticleContents;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

public class VideoHolder {

    private final TextView text;

    public VideoHolder(View view) {
        text = (TextView) view.findViewById(R.id.text);
    }

    public void bind(ArticleDetailFragmentView fragmentView, VideoAttachment attachment, ArticleContents contents) {
        text.setText(attachment.url);
    }
}
