/*
 * Reacts to a failed photo upload key request by failing the PhotoUploadWorker with its current
 * step data instead of starting the photo upload.
 */
package com.naver.plug.moot.sos.callback;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.RequestErrorListener;

final class PhotoUploadKeyErrorListener implements RequestErrorListener {

    private final PhotoUploadWorker worker;

    private PhotoUploadKeyErrorListener(PhotoUploadWorker worker) {
        this.worker = worker;
    }

    public static RequestErrorListener create(PhotoUploadWorker worker) {
        return new PhotoUploadKeyErrorListener(worker);
    }

    @Override
    public void onError(PlugError error) {
        // The PlugError is dropped and null is passed in its place, so the worker gets no error
        // details.
        worker.fail(worker.stepData, null);
    }
}
