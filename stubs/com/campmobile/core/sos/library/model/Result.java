// Stand-in for the SOS upload library's result of one uploaded file (com.campmobile.core.sos.library.model.Result),
// written from its caller (the lounge's video upload worker): the file's id and address on the upload server.
package com.campmobile.core.sos.library.model;

public class Result {

    private final String id;
    private final String url;

    public Result(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
