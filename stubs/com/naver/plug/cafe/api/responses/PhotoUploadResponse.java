// Stand-in for the Naver Cafe SDK's answer to a photo upload (com.naver.plug.cafe.api.responses.PhotoUploadResponse),
// written from its caller (the photo upload worker): the photo's address and size.
package com.naver.plug.cafe.api.responses;

import com.naver.plug.core.api.Response;

public class PhotoUploadResponse extends Response {

    public String url;
    public int width;
    public int height;
}
