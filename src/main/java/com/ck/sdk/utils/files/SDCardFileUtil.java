/*
 * Static helpers for external storage and raw resources. They check whether external storage is
 * mounted, read a raw resource into one string looked up by name through UniR, and test whether a
 * path exists under the external storage root.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.os.Environment;

import com.ck.sdk.utils.UniR;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Description: SDCard文件的通用方法
 */
public class SDCardFileUtil {
	// 判断SD卡是否存在
	public static boolean isSdCardExist() {
		return  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 从raw文件中读取内容，失败返回null
	 */
	public static String getFromRaw(Context context, String rawname) {
		// Try-with-resources closes the reader on both the normal path and the error path. Any
		// exception is printed and the method then returns null.
		try (InputStreamReader inputReader = new InputStreamReader(context
					.getResources().openRawResource(UniR.getRawId(rawname)))) {
			StringBuffer response = new StringBuffer();
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				// A newline follows every line read, so the result always ends with one. An empty
				// resource gives "".
				response.append(line).append("\n");
			}
			return response.toString();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return null;
	}

	// 判断文件是否存在sd卡上
	public static boolean isFileExitInSdCard(String fileName) {
		// fileName is resolved against the external storage root, not against the app's own
		// directory.
		File file =  new File(Environment.getExternalStorageDirectory(), fileName);
		if (file != null && file.exists()) {
			return true;
		}
		return false;
	}
}
