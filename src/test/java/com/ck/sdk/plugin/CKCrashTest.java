/*
 * Drives CKCrash.cpSaveCrashInfo with reports whose upload does not succeed, then reads what lands
 * under "error_msg" in the "error_log" preferences. The stored string is split on "--" and its
 * second part is parsed as a JSON array of kept reports. Each test calls CKSDK.onStop before
 * reading it.
 */
package com.ck.sdk.plugin;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SdkTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Crash reports that can't be uploaded are kept, each once. */
@RunWith(RobolectricTestRunner.class)
public class CKCrashTest {

    @Test
    public void luaReportIsKeptWhenTheUploadFails() throws Exception {
        Application app = SdkTestSupport.restart();
        SharedPreferences log = app.getSharedPreferences("error_log", Context.MODE_PRIVATE);

        JSONObject report = new JSONObject();
        report.put("error_class_name", "main.lua");
        report.put("content", "attempt to index a nil value");
        CKCrash.getInstance().cpSaveCrashInfo(app, report);
        // The report is saved off the calling thread, so the test waits until the key exists.
        await(() -> log.contains("error_msg"));
        CKSDK.getInstance().onStop();

        String saved = log.getString("error_msg", "");
        // Index 1 is the part after the first "--"; the array holds the kept reports in arrival
        // order.
        JSONArray reports = new JSONArray(saved.split("--")[1]);
        assertEquals(1, reports.length());
        JSONObject kept = reports.getJSONObject(0);
        assertEquals("attempt to index a nil value", kept.getString("content"));
        // The kept report carries fields the caller never set, an exception class name, tags and
        // an app id, which are added on the way to storage.
        assertEquals("LuaException", kept.getString("exception_class_name"));
        assertEquals("paoyou", kept.getString("tags"));
        assertEquals(101, kept.getInt("ckappid"));
    }

    @Test
    public void twoLuaReportsInQuickSuccessionAreBothKept() throws Exception {
        Application app = SdkTestSupport.restart();
        SharedPreferences log = app.getSharedPreferences("error_log", Context.MODE_PRIVATE);
        // both uploads fail before the main thread hears of either
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With AsyncTask work run inline, each upload's background step finishes inside its own
        // cpSaveCrashInfo call, while the result handling stays queued on the main looper.
        CKCrash.getInstance().cpSaveCrashInfo(app, new JSONObject().put("content", "first"));
        CKCrash.getInstance().cpSaveCrashInfo(app, new JSONObject().put("content", "second"));
        // Delivers both queued results together, so the two saves reach the stored log back to
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        CKSDK.getInstance().onStop();

        JSONArray reports = new JSONArray(log.getString("error_msg", "").split("--")[1]);
        // Neither save overwrites the other: both reports stay, in call order.
        assertEquals(2, reports.length());
        assertEquals("first", reports.getJSONObject(0).getString("content"));
        assertEquals("second", reports.getJSONObject(1).getString("content"));
    }
}
