// Stand-in for the Naver Cafe SDK's upload of several files
// (com.naver.plug.moot.sos.callback.upload.MultiFileUploader), written from its caller (the video upload worker, which
// subclasses it): the files, in order, and what the upload (VideoUploader) tells it: progress (handed to the progress
// listener), each file uploaded, the end with the result of each file uploaded, or a failure. cancel stops the upload
// before its next piece.
package com.naver.plug.moot.sos.callback.upload;

import com.campmobile.core.sos.library.model.FileDataTransferInfo;
import com.campmobile.core.sos.library.model.Result;
import com.naver.plug.moot.model.sos.SosError;
import com.naver.plug.moot.model.sos.SosFileResultMessage;

import java.util.ArrayList;
import java.util.Map;

public class MultiFileUploader {

    private final ArrayList<String> files;
    private final UploadProgressListener progressListener;
    private volatile boolean canceled;

    public MultiFileUploader(ArrayList<String> files, UploadProgressListener progressListener) {
        this.files = files;
        this.progressListener = progressListener;
    }

    public void onProgressChanged(int index, long progress, long total) {
        progressListener.onProgressChanged(index, progress, total);
    }

    public void onFileUploadSuccess(int index, Result result, FileDataTransferInfo request) {
    }

    public void onComplete(Map<Integer, SosFileResultMessage> result) {
    }

    public void onFailure(SosError error) {
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
