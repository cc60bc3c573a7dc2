// Stand-in for the Naver Cafe SDK's posting data seen by the video step (com.naver.plug.moot.sos.entity.VideoStepData),
// written from its caller (the video upload worker): the posting's videos by id, and the key they upload under.
package com.naver.plug.moot.sos.entity;

import com.naver.plug.moot.model.Post.Post;

import java.util.Map;

public interface VideoStepData {

    Map<String, Post.Content.Video> getVideos();

    String getVideoKey();
}
