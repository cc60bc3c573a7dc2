// Stand-in for the lounge article detail's video row (com.naver.plug.moot.ui.article.holder.VideoViewHolder), written
// from its caller (MootArticleAdapter): the video's address; a tap plays it (kept in TabNavigator.steps as
// "playVideo <url>").
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.moot.ui.article.MootArticleData;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class VideoViewHolder {

    private final TextView video;

    public VideoViewHolder(View view) {
        video = (TextView) view.findViewById(R.id.video);
    }

    public void bind(MootArticleDetailFragmentView fragmentView, final VideoAttachment attachment,
            MootArticleData data) {
        video.setText(attachment.url);
        video.setOnClickListener(v -> TabNavigator.steps.add("playVideo " + attachment.url));
    }
}
