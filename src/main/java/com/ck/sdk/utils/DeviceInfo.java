/*
 * Caches device and app attributes in static fields. Each field is filled on its first request
 * from DeviceUtil, Android's secure settings or the SDK's Application. Getters that need the
 * Application return the "unknow" placeholder (0 for the version code) while it is absent, and
 * they store nothing. A later call made once the Application exists therefore still gets the real
 * value. A null result from a lookup is not cached either, so it is fetched again on the next
 * call.
 */
package com.ck.sdk.utils;

import android.provider.Settings;

import com.ck.sdk.CKSDK;

public class DeviceInfo {

	private static String android_id;// 安卓id

	private static String net_type;// 网络类型

	private static String sign_md5;// 签名md5

	private static String lang;// 语言国家

	/**
	 * 0 means not loaded yet, so a real version code of 0 is fetched again on every call.
	 */
	private static int version_code = 0;// 当前 apk版本号 例如：105;

	private static String version_name;// 当前 apk版本 例如：1.0.5;

	private static String phone_model;// 手机型号

	private static String os_version;// 移动操作系统 例如：4.2

	private static String os_version_name;// 移动操作系统版本 例如：Android、iOS

	private static String cpu_info;

	private static String imei;// 国际移动设备号

	private static String imsi;// 手机卡串号

	private static String iccid;// 手机卡序列号

	/**
	 * Returned, uncached, by the getters that need the Application when it is not available yet.
	 */
	private static String UNKNOW = "unknow";

	public static String getIccid() {
		return iccid;
	}

	public static String getAndroid_id() {
		if (android_id == null) {
			if (CKSDK.getInstance().getApplication() == null) {
				return UNKNOW;
			}
			// Reads the ANDROID_ID string from the secure settings through the Application's
			// content resolver.
			android_id = Settings.Secure
					.getString(CKSDK.getInstance().getApplication()
							.getContentResolver(),
							Settings.Secure.ANDROID_ID);
		}
		return android_id;
	}

	public static String getNet_type() {
		if (net_type == null) {
			if (CKSDK.getInstance().getApplication() == null) {
				return UNKNOW;
			}
			net_type = DeviceUtil.getNetType(CKSDK.getInstance()
					.getApplication());
		}
		return net_type;
	}
	
	public static String getVersion_name(){
		if (version_name == null) {
			if (CKSDK.getInstance().getApplication() == null) {
				return UNKNOW;
			}
			version_name = DeviceUtil.getVersionName(CKSDK.getInstance().getApplication());
		}
		return version_name;
	}

	public static int getVersion_code() {
		if (version_code == 0) {
			if (CKSDK.getInstance().getApplication() == null) {
				return 0;
			}
			version_code = DeviceUtil.getVersionCode(CKSDK.getInstance()
					.getApplication());
		}
		return version_code;
	}

	/**
	 * Needs no Application, so it is filled on the first call whatever the SDK state.
	 */
	public static String getPhone_model() {
		if (phone_model == null) {
			phone_model = DeviceUtil.getMobileModel();
		}
		return phone_model;
	}

	public static String getOs_version() {
		if (os_version == null) {
			os_version = DeviceUtil.getMobileOSLevel();
		}
		return os_version;
	}

	public static String getOs_version_name() {
		if (os_version_name == null) {
			os_version_name = DeviceUtil.getMobileOS();
		}
		return os_version_name;
	}

	public static String getLang() {
		if (lang == null) {
			if (CKSDK.getInstance().getApplication() == null) {
				return UNKNOW;
			}
			lang = DeviceUtil.getlanCountry(CKSDK.getInstance()
					.getApplication());
		}
		return lang;
	}

	public static String getCpu_info() {
		if (cpu_info == null) {
			cpu_info = DeviceUtil.getCpuInfo();
		}
		return cpu_info;
	}

	public static String getSign_md5() {
		if (sign_md5 == null) {
			if (CKSDK.getInstance().getApplication() == null) {
				return UNKNOW;
			}
			sign_md5 = DeviceUtil.getSignMd5(CKSDK.getInstance()
					.getApplication());
		}
		return sign_md5;
	}

}
