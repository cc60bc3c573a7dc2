// Stand-in for the Naver Cafe SDK's upload server error (com.naver.plug.moot.model.sos.SosError), written from its
// caller (the video upload worker, which logs it): a status code and a message.
package com.naver.plug.moot.model.sos;

public class SosError {

    private final int resultCode;
    private final String message;

    public SosError(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
