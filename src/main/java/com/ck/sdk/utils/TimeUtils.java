/*
 * Local-time helpers that use the device's default time zone.
 */
package com.ck.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 当天零点的时间戳（毫秒）
     */
    public static long getZeroTime() {
        // Zeroing the four time fields gives local midnight, e.g. 14:30:05.120 becomes
        // 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 格式化时间，结果中不能含有"--"（CKCrash 以"--"分隔日期和内容）
     */
    public static String getMMCPSTime(long time) {
        // Locale.US keeps ASCII digits whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
