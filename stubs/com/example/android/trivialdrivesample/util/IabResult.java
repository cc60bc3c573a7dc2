// Stand-in for the IabResult of Google's in-app billing sample (see IabHelper).
package com.example.android.trivialdrivesample.util;

/**
 * Holds a billing response code and its message. Unlike the sample, the message is kept exactly as
 * given, without the response's description appended.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
