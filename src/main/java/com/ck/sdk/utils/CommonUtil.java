/*
 * Static helpers that check screen orientation, throttle repeated clicks through one shared
 * timestamp, copy JSON fields into a string map, show a market dialog on the UI thread, and pass a
 * launch intent's last path segment to CKUser. Two nested click listeners each cancel the
 * AlertDialog they were given. One of them then opens this app's store page, trying the Play Store
 * app first and a web URL second.
 */
package com.ck.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.widget.GTGoogleDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CommonUtil {

	/**
	 * Time of the last accepted click in milliseconds, shared by every caller of isDoubleClick.
	 */
	private static long lastClickTime;

	public static boolean isLandscape(Activity context) {
		int orientation = context.getResources().getConfiguration().orientation;
		// 未定义的方向按横屏处理
		if (orientation != Configuration.ORIENTATION_PORTRAIT
				&& orientation != Configuration.ORIENTATION_LANDSCAPE) {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 是否重复点击
	 */
	public static boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - lastClickTime;
		boolean isDouble;
		// A click within 1000 ms of the last accepted one is rejected and does not move the
		// timestamp. With an accepted click at 5000, a call at 5600 returns true, and a call at
		// 6100 returns false and stores 6100. An interval of 0 or less counts as a new click.
		if (0 < timeInterval && timeInterval < 1000) {
			isDouble = true;
		} else {
			lastClickTime = currentTime;
			isDouble = false;
		}
		return isDouble;
	}

	public static HashMap<String, String> parseJSON2Map(JSONObject paramJObj,
			HashMap<String, String> hashMap) {
		Iterator<String> it = paramJObj.keys();
		while (it.hasNext()) {
			String key = it.next();
			// optString turns non-string values into text. An existing key in the map is
			// overwritten, and the map passed in is the one returned.
			String value = paramJObj.optString(key);
			hashMap.put(key, value);
		}
		return hashMap;
	}

	/**
	 * 在UI线程弹出跳转应用市场的对话框
	 */
	public static void goToAppMarket() {
		final Activity context = CKSDK.getInstance().getContext();
		// The dialog is built inside runOnUiThread, so this method can be called from any thread.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new GTGoogleDialog(context).show();
			}
		});
	}

	public static void initIntent(Intent intent) {
		Uri data = intent.getData();
		if (data == null) {
			return;
		}
		data.getHost();
		data.getScheme();
		String typeStr = data.getLastPathSegment();
		LogUtil.iT("", "data:" + data);
		LogUtil.iT("", "lastPathSegment:" + typeStr);
		// Only a non-empty last path segment reaches CKUser, so a URI with no path does nothing.
		if (!TextUtils.isEmpty(typeStr)) {
			LogUtil.iT("", "lastPathSegment:" + typeStr);
			CKUser.getInstance().onInitIntent(typeStr);
		}
	}

	static class GoToMarketClickListener implements View.OnClickListener {
		private final AlertDialog dialog;
		private final Activity context;

		GoToMarketClickListener(AlertDialog dialog, Activity activity) {
			this.dialog = dialog;
			this.context = activity;
		}

		@Override
		public void onClick(View view) {
			dialog.cancel();
			String url = "http://play.google.com/store/apps/details?id="
					+ context.getPackageName();
			try {
				// If the Play Store package is missing, this throws and control goes to the catch,
				// which opens the web URL instead.
				context.getPackageManager().getPackageInfo("com.android.vending",
						0);
				Uri uri = Uri.parse("market://details?id="
						+ context.getPackageName());
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW, uri);
				marketIntent.setPackage("com.android.vending");
				// The intent starts in a new task.
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(marketIntent);

			} catch (Exception e) {
				e.printStackTrace();

				// 未安装Google Play时用浏览器打开
				Uri uri = Uri.parse(url);
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW, uri);
				context.startActivity(marketIntent);
			}
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		CancelClickListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			dialog.cancel();
		}
	}
}
