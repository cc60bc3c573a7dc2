/*
 * Gives Lua an identifier that stays the same across runs by keeping it AES-encrypted in
 * newAppInfo.txt on external storage. invoke first tries to read and decrypt the stored value. If
 * that yields null, it makes a random UUID, encrypts it and writes it to the same file, then
 * pushes the resulting id to Lua as a single string.
 */
package com.torvoto.channel;

import android.os.Environment;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.util.AesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class GetUUID implements NamedJavaFunction {
	String newUUID = "";

	public String getIdentity() {
		return UUID.randomUUID().toString();
	}

	@Override
	public String getName() {
		return "getUUID";
	}

	public static void saveUserInfo(String uuid) {
		try {
			// The FileOutputStream replaces the file's contents, so the file only ever holds the
			// most recently saved ciphertext, written as one line with no newline.
			File file = new File(Environment.getExternalStorageDirectory().getPath(), "newAppInfo.txt");
			FileOutputStream outputStream = new FileOutputStream(file);
			Log.i(Constants.TAG, "password:" + uuid);
			String encrypted = AesUtil.aes(uuid);
			Log.i(Constants.TAG, "strStr:" + encrypted);
			byte[] buffer = encrypted.getBytes();
			outputStream.write(buffer);
			outputStream.close();
		} catch (Exception e) {
			// A failed save is only printed, so the next call finds no readable value and creates
			// a new UUID again.
			e.printStackTrace();
		}
	}

	//读取用户信息
	public static String getSaveUserInfo() {
		String info = null;
		File file = new File(Environment.getExternalStorageDirectory().getPath(), "newAppInfo.txt");
		try {
			FileInputStream inputStream = new FileInputStream(file);
			InputStreamReader inputReader = new InputStreamReader(inputStream);
			BufferedReader buffer = new BufferedReader(inputReader);
			// Only the first line is read, which matches the single line that saveUserInfo writes.
			String str = buffer.readLine();
			buffer.close();
			Log.i(Constants.TAG, "strUUID:" + str);
			info = AesUtil.unaes(str);
			Log.i(Constants.TAG, "strUUID:" + str);
		} catch (Exception e) {
			e.printStackTrace();
			// A missing file, a read error or a decrypt exception all end up as null, and invoke
			// treats null as "no saved id".
			info = null;
		}
		return info;
	}

	@Override
	public int invoke(LuaState luaState) {
		String strUUID = getSaveUserInfo();
		if (strUUID == null) {
			newUUID = getIdentity();
			saveUserInfo(newUUID);		} else {
			newUUID = strUUID;		}
		luaState.pushString(newUUID);
		Log.i(Constants.TAG, "newUUID:" + newUUID);
		// Returns 1 because exactly one value, the id string, was pushed onto the Lua stack.
		return 1;
	}
}
