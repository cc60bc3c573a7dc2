/*
 * Holds two process-wide static strings that both start empty; deleteDeepKey clears the deep-link
 * value and getDeepKey reads it, so those functions share one copy.
 */
package com.torvoto.channel;

public class Data {
    private static String sData = "";
    private static String sDeeplink = "";

    public static String getsData() {
        return sData;
    }

    public static void setsData(String sData) {
        Data.sData = sData;
    }

    public static String getsDeeplink() {
        return sDeeplink;
    }

    public static void setsDeeplink(String sDeeplink) {
        Data.sDeeplink = sDeeplink;
    }
}
