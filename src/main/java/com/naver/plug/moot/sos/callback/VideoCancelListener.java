/*
 * Lets the upload library poll whether a video upload should stop, by reading the
 * VideoUploadWorker's cancelled flag.
 */
package com.naver.plug.moot.sos.callback;

import com.campmobile.core.sos.library.task.listener.UploadCancelListener;

final class VideoCancelListener implements UploadCancelListener {

    private final VideoUploadWorker worker;

    private VideoCancelListener(VideoUploadWorker worker) {
        this.worker = worker;
    }

    public static UploadCancelListener create(VideoUploadWorker worker) {
        return new VideoCancelListener(worker);
    }

    @Override
    public boolean isCanceled() {
        // The flag is read on every call, so a cancel set on the worker later is seen by the next
        // check.
        return worker.cancelled.get();
    }
}
