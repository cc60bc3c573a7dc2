// Stand-in for the SOS upload library's cancel check
// (com.campmobile.core.sos.library.task.listener.UploadCancelListener), written from its caller (the lounge's video
// upload worker): the upload asks it before each piece it sends.
package com.campmobile.core.sos.library.task.listener;

public interface UploadCancelListener {

    boolean isCanceled();
}
