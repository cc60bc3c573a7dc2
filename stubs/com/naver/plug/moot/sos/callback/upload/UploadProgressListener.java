// Stand-in for the Naver Cafe SDK's upload progress listener
// (com.naver.plug.moot.sos.callback.upload.UploadProgressListener), written from its caller (the video upload worker):
// how many bytes of which file went, of how many.
package com.naver.plug.moot.sos.callback.upload;

public interface UploadProgressListener {

    void onProgressChanged(int index, long progress, long total);
}
