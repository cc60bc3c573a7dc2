// Stand-in for Google Play services' ApiException (play-services-base), written from its callers
// (GoogleLoginV2), not from Google's code: a failed call, with its status code leading the message.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
    }
}
