/*
 * Stores and reads ints, longs, booleans and strings in one private SharedPreferences file named
 * default_sharedpreferences, using the public key constants below as names. Each setter opens the
 * file from the given Context, makes a fresh editor and commits it at once. The write therefore
 * reaches disk on the calling thread before the method returns. Getters hand back the supplied
 * default when the key is absent.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	

	/**
	 * Key names for entries in this file; the string values, not the field names, are what get
	 * stored.
	 */
	public static final String CURRENT_START = "currentStartTime";
	public static final String UPLOAD_TIME = "uploadTime";
	public static final String EVENT_INTERVAL = "event_interval";
	public static final String ISAGREE = "isAgree";
	public static final String BINDSTATE = "bindstate";
	public static final String SID = "USER_ID";
	public static final String OPERATIONALACTIVITIES = "operational_activities";
	public static final String JSONSDKRESULT="jsonSdkResult";
	public static final String LOGOUTSUC="isLogoutSucc";
	public static final String SHOWBINDTIPS="isShowBindTips";
	public static final String FORCEAND="forceAndgame";
	public static final String AD_CONFIG="ad_config";
	public static final String UPDATE_APK_DATA="updateApkData";
	public static final String ISFIRSTREQUESTWRITE="isFirstRequestWrite";
	public static final String CFGParam="cfgparam";
	public static final String TOTALMONEY="totalMoney";
	public static final String PAY_USE_CHANNEL="payUseChannel";
	public static final String GAME_TYPE="game_type";
	public static final String USERPAYTOTALMONEY="userPayTotalMoney";

	
	/**
	 * Shared by all setters and replaced on each call, so it only ever holds the most recent
	 * editor.
	 */
	private static SharedPreferences.Editor mEditor;

	private static final String ORDER_NAME = "ORDER_SP";

	private static final String PREFERENCES_NAME = "default_sharedpreferences";

	public static void setInt(Context context, String key, int value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putInt(key, value);
		// The boolean returned by commit is ignored, so a failed write goes unreported.
		mEditor.commit();
	}
	
	public static void setLong(Context context, String key, long value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}
	
	/**
	 * putBoolean unboxes value, so passing null throws NullPointerException.
	 */
	public static void setBoolean(Context context, String key,Boolean value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public static int getInt(Context context, String key,int defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getInt(key, defValue);
	}
	
	public static long getLong(Context context, String key,long defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getLong(key, defValue);
	}
	
	
	/**
	 * defValue is unboxed as well, and a key stored with another type makes SharedPreferences
	 * throw ClassCastException.
	 */
	public static boolean getBoolean(Context context, String key,Boolean defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return spPreferences.getBoolean(key, defValue);
	}
	
	public static void setString(Context context, String key, String value) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}
	
	/**
	 * Only this getter accepts a null Context, returning defValue untouched. The other methods
	 * call getSharedPreferences on the Context directly and would throw.
	 */
	public static String getString(Context context, String key, String defValue) {
		if (context != null) {
			SharedPreferences spPreferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			return spPreferences.getString(key, defValue);
		}
		return defValue;
	}
	
	/**
	 * Removing a key that is not present does no harm, and later getters for that key then return
	 * their defaults.
	 */
	public static void remove(Context context, String key) {
		SharedPreferences spPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.remove(key);
		mEditor.commit();
	}

}
