// Stand-in for the Naver Cafe SDK's posting data seen by the photo step (com.naver.plug.moot.sos.entity.PhotoStepData),
// written from its caller (the photo upload worker): the posting's photos by id.
package com.naver.plug.moot.sos.entity;

import com.naver.plug.moot.model.Post.Post;

import java.util.Map;

public interface PhotoStepData {

    Map<String, Post.Content.Photo> getPhotos();
}
