// Stand-in for the Naver Cafe SDK's posting data seen by the API step (com.naver.plug.moot.sos.entity.ApiStepData),
// written from its caller (the API call worker): the post to create or edit.
package com.naver.plug.moot.sos.entity;

import com.naver.plug.moot.model.Post.Post;

public interface ApiStepData {

    Post getPost();
}
