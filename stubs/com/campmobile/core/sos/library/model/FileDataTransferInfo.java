// Stand-in for the SOS upload library's transfer details of one file
// (com.campmobile.core.sos.library.model.FileDataTransferInfo), which its caller (the lounge's video upload worker)
// only passes on: the file and how many bytes went.
package com.campmobile.core.sos.library.model;

public class FileDataTransferInfo {

    public final String path;
    public final long sentBytes;

    public FileDataTransferInfo(String path, long sentBytes) {
        this.path = path;
        this.sentBytes = sentBytes;
    }
}
