/*
 * Wraps one private SharedPreferences file, named at construction, for string reads, writes and
 * removals.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    private SharedPreferences mSharedPreferences;

    public PreferencesHelper(Context context, String fileName) {
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    // 崩溃时进程随即被杀，用 commit 同步写入
    public void setString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public void removeKey(String key) {
        // Also uses commit, so the removal reaches disk before the call returns; the boolean
        // result is discarded.
        mSharedPreferences.edit().remove(key).commit();
    }
}
