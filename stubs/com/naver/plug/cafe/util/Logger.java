// Stand-in for the Naver Cafe SDK's tagged logger (com.naver.plug.cafe.util.Logger), written from its callers (the
// posting step workers): info lines (a format and its arguments) and errors go to the Android log under the tag.
package com.naver.plug.cafe.util;

import android.util.Log;

public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void info(String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
