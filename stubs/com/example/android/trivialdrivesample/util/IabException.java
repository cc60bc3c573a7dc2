// Stand-in for the IabException of Google's in-app billing sample (see IabHelper).
package com.example.android.trivialdrivesample.util;

public class IabException extends Exception {
    public IabException(String message) {
        super(message);
    }
}
