/*
 * Static readers for channel configuration. One reads a properties file from the APK's META-INF
 * and caches it for the process; the other reads a string from application meta-data.
 * isNullOrEmpty is a plain string check.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ck.sdk.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    private static final String TAG = SDKTools.class.getSimpleName();

    // 渠道打包时写入APK的配置文件(key=value)
    private static final String META_INF_CONFIG = "META-INF/ck_config.properties";

    private static Properties metaInfConfigs;

    /**
     * 读取APK中META-INF下的渠道配置，不存在时返回null
     */
    public static String get_META_INF_Configs(Context context, String key) {
        // With no cache and a null context the lookup returns null and nothing is cached.
        if (metaInfConfigs == null) {
            if (context == null) {
                return null;
            }
            Properties properties = new Properties();
            try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
                ZipEntry entry = apk.getEntry(META_INF_CONFIG);
                if (entry != null) {
                    try (InputStream in = apk.getInputStream(entry)) {
                        properties.load(in);
                    }
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "get_META_INF_Configs fail: " + e);
            }
            // The result is cached even if the entry is absent or reading failed. Later calls do
            // not retry and return null for every key.
            metaInfConfigs = properties;
        }
        return metaInfConfigs.getProperty(key);
    }

    /**
     * 读取application的meta-data，不存在时返回null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Bundle.getString returns null when the key is missing or the value is not a
                // String, as with a numeric meta-data value.
                return appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNullOrEmpty(String str) {
        // A string of spaces is not empty here.
        return str == null || str.length() == 0;
    }
}
