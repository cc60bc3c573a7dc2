/*
 * Form-encodes strings with URLEncoder, so "a b&c" becomes "a+b%26c"; UTF-8 is always supported,
 * so the catch branch is not expected to run.
 */
package com.ck.sdk.utils.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * UTF-8 URL encoding; null or empty gives ""
     */
    public static String toURLEncoded(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
