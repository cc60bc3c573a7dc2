// Stand-in for the Naver Cafe SDK's debug log (com.naver.plug.cafe.util.AppLogger): lines go to the Android log.
package com.naver.plug.cafe.util;

import android.util.Log;

public class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("Glink", message);
    }
}
