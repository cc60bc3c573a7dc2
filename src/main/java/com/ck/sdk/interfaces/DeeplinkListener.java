/*
 * Single-method callback that passes one string to its implementer when continuing a deep link.
 */
package com.ck.sdk.interfaces;

public interface DeeplinkListener {

    public void deeplinkContinueUserActivity(String str);

}
