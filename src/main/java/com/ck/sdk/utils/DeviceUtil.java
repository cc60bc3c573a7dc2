/*
 * Static helpers that report device, app and network facts as strings. Network queries go through
 * getActiveNetworkInfo, which turns any lookup failure into null, so the public network methods
 * fall back to the "unknow" marker. Version, memory, signature and CPU lookups likewise catch
 * their exceptions and return a fallback (unknow, 0, null or Build.HARDWARE) instead of throwing.
 * Memory figures come from ActivityManager and are turned into readable sizes by the platform
 * Formatter.
 */
package com.ck.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    private static final String UNKNOW = "unknow";

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：WIFI、2G、3G、4G、5G，无网络时为 unknow
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return UNKNOW;
        }
        // Any connected non-mobile network returns the platform's type name as is, for example
        // "WIFI".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        // Mobile subtypes map to generations: the five listed legacy types give 2G, LTE gives 4G
        // and NR gives 5G, and every other subtype, HSPA or EVDO for example, falls to the 3G
        // default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // An unknown subtype returns the type name, "MOBILE" for a mobile network, instead of
            // a generation.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return info.getTypeName();
            default:
                return "3G";
        }
    }

    /**
     * 当前网络状态，无网络时为 NONE
     */
    public static String getNetworkState(Context context) {
        // Looks up the active network twice; because getNetType checks connectivity again, a drop
        // between the calls gives "unknow" rather than "NONE".
        return isNetWorkAvailable(context) ? getNetType(context) : "NONE";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return UNKNOW;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    // 例如：4.2
    public static String getMobileOSLevel() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileOS() {
        return "Android";
    }

    /**
     * 语言_国家，例如：zh_CN
     */
    public static String getlanCountry(Context context) {
        Locale locale = Locale.getDefault();
        // Reads Locale.getDefault(); a locale without a country gives a value such as "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 签名证书的md5（小写十六进制），失败返回null
     */
    public static String getSignMd5(Context context) {
        try {
            // Only the first signature is hashed; if there are none, the [0] index throws, and the
            // catch returns null.
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
                // %02x keeps leading zeros and prints bytes unsigned, so -1 becomes "ff" and 5
                // becomes "05", giving 32 hex characters for an MD5 digest.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.iT(TAG, "getSignMd5 error:" + e);
            return null;
        }
    }

    /**
     * CPU型号：/proc/cpuinfo 的 Hardware 行，没有时用 Build.HARDWARE
     */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // Keeps the text after the first colon, so "Hardware\t: ABC123" gives
                    // "ABC123"; a line with no colon has indexOf -1 and returns the whole line
                    // trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            LogUtil.iT(TAG, "getCpuInfo error:" + e);
        }
        // Reached when the file can't be read or has no line starting with Hardware.
        return Build.HARDWARE;
    }

    // 总内存，例如：3.72 GB
    public static String getTotalMemory(Context context) {
        try {
            // totalMem and availMem are in bytes, and formatFileSize picks the unit for display.
            return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
        } catch (Exception e) {
            return UNKNOW;
        }
    }

    // 可用内存
    public static String getAvailMemory(Context context) {
        try {
            return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
        } catch (Exception e) {
            return UNKNOW;
        }
    }

    // 当前应用已用内存（PSS）
    public static String getCurrAppUsageMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getTotalPss is in kilobytes, so it is scaled to bytes for Formatter; the 1024L makes
            // the product a long, so large values can't overflow int.
            int pssKb = am.getProcessMemoryInfo(new int[]{Process.myPid()})[0].getTotalPss();
            return Formatter.formatFileSize(context, pssKb * 1024L);
        } catch (Exception e) {
            return UNKNOW;
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }

    /**
     * Both network methods treat the null returned here as "no connection".
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // 无 ACCESS_NETWORK_STATE 权限或 context 为空
            LogUtil.iT(TAG, "getActiveNetworkInfo error:" + e);
            return null;
        }
    }
}
