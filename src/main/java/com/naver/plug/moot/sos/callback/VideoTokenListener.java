/*
 * Handles the video token response by either reporting a cancellation to the worker or starting
 * the video upload with the token's version and token plus the worker's video key, file URLs,
 * uploader and cancel listener.
 */
package com.naver.plug.moot.sos.callback;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class VideoTokenListener implements Response.Listener {
    private final VideoUploadWorker worker;

    private VideoTokenListener(VideoUploadWorker worker) {
        this.worker = worker;
    }

    public static Response.Listener create(VideoUploadWorker worker) {
        return new VideoTokenListener(worker);
    }

    @Override
    public void onResponse(Object response) {
        MootResponses.MootVideoToken data = (MootResponses.MootVideoToken) response;
        // This check runs before the upload starts, so a cancel that came while the token request
        // was pending stops the upload from beginning.
        if (worker.cancelListener.isCanceled()) {
            worker.onCancelled();
            return;
        }
        // The same cancel listener is handed on, so the upload can keep checking the worker's
        // flag.
        VideoUploader.startUpload(worker.videoStep.getVideoKey(), data.data.getVersion(), data.data.getToken(), worker.fileUrls,
                worker.uploader, worker.cancelListener);
    }
}
