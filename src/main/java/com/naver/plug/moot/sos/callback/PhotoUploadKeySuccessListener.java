/*
 * Receives the photo upload key response, stores it on the PhotoUploadWorker and then starts the
 * worker's photo upload.
 */
package com.naver.plug.moot.sos.callback;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class PhotoUploadKeySuccessListener implements Response.Listener {
    private final PhotoUploadWorker worker;

    private PhotoUploadKeySuccessListener(PhotoUploadWorker worker) {
        this.worker = worker;
    }

    public static Response.Listener create(PhotoUploadWorker worker) {
        return new PhotoUploadKeySuccessListener(worker);
    }

    @Override
    public void onResponse(Object response) {
        // The key is assigned before uploadPhotos is called, so it is already set on the worker
        // when the upload begins.
        worker.uploadKey = (MootResponses.MootPhotoUploadKeyResponse) response;
        worker.uploadPhotos();
    }
}
