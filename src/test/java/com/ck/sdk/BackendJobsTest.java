/*
 * Runs the SDK against CKServer, an HTTP server on the port of the SDK's configured host, and
 * checks what reaches it: events sent at once or stored and uploaded in batches, role reports,
 * crash reports kept until a start can upload them, and the operations page. Every test restarts
 * the SDK state and opens the event table. The server's accepting flag makes it refuse uploads,
 * which drives the storing paths.
 */
package com.ck.sdk;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventBeanDao;
import com.ck.sdk.database.CkEventDaoDbImpl;
import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.OperatingDialog;
import com.ck.server.CKServer;

import java.net.URI;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's jobs that talk to the CK backend, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    private Application app;
    private CKServer server;
    private CkEventBeanDao dao;

    @Before
    public void start() throws Exception {
        app = SdkTestSupport.restart();
        server = new CKServer(URI.create(CKSDK.getInstance().getOLHost()).getPort());
        dao = CkEventDaoDbImpl.getInstance(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns only after the game's listener has recorded "init", so later steps work on an
     * initialised SDK.
     */
    private Activity initSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.Recorder game = new SdkTestSupport.Recorder();
        CKSDK.getInstance().setSDKListener(game);
        CKSDK.getInstance().init(activity);
        await(() -> game.calls.contains("init"));
        return activity;
    }

    @Test
    public void eventIsSentAtOnce() throws Exception {
        // Sends type 400 with pay SDK 141 and product "gem_100". The server gets it as a batch of
        // one that carries app id 101 and channel 7 from the settings, the session id and the
        // advertising id.
        SubmitExtraDataUtil.submitOrSaveData(400, 141, "gem_100");
        await(() -> server.eventBatches.size() == 1);
        JSONObject event = server.eventBatches.get(0).getJSONObject(0);
        assertEquals(400, event.getInt("type"));
        assertEquals("141", event.getString("pay_sdk"));
        assertEquals("gem_100", event.getString("pay_code"));
        assertEquals(101, event.getInt("ckappid"));
        assertEquals(7, event.getInt("channelid"));
        assertEquals(CKApplication.sessionId, event.getString("sid"));
        assertEquals(CKSDK.getInstance().getAID(), event.getString("imei"));
        // Gives a stray save time to land; an accepted event must not be left in the table.
        Thread.sleep(200);
        assertEquals(0, dao.findEventsByCount(10).length());
    }

    @Test
    public void refusedEventsAreStoredThenUploadedInBatchesAtTheServersInterval() throws Exception {
        // With uploads refused, each of the 11 events falls back to the table.
        server.accepting = false;
        for (int i = 0; i < 11; i++) {
            SubmitExtraDataUtil.submitOrSaveData(1000 + i);
        }
        await(() -> dao.findEventsByCount(20).length() == 11);

        // init stores its own event and starts the upload loop; a refused batch stays stored
        initSdk();
        Thread.sleep(500);
        // 12 is the 11 stored events plus init's own; the refused batch keeps them all.
        assertEquals(12, dao.findEventsByCount(20).length());
        assertTrue(server.eventBatches.isEmpty());

        // The server's next answer sets a 5 minute interval, but idling the configured 3 minutes
        // runs the loop first. The 12 events go as a batch of 10 and then a batch of 2, and the
        // second batch ends with init's type 1 event after the 1010 event.
        server.accepting = true;
        server.eventInterval = 5;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> dao.findEventsByCount(20).length() == 0);
        assertEquals(10, server.eventBatches.get(0).length());
        assertEquals(2, server.eventBatches.get(1).length());
        assertEquals(1, server.eventBatches.get(1).getJSONObject(1).getInt("type"));
        assertEquals(5, SPUtil.getInt(app, "event_interval", -1));

        // the loop read its delay before this answer came: its next run is still three minutes on
        storeWhileRefused(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> server.eventBatches.size() == 3 && dao.findEventsByCount(20).length() == 0);

        // from then on it waits the server's five minutes
        storeWhileRefused(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Lets any upload started during the idle reach the server before the count is checked; at
        // 4 minutes none is due.
        Thread.sleep(300);
        assertEquals(server.eventBatches.toString(), 3, server.eventBatches.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> server.eventBatches.size() == 4);
        assertEquals(3000, server.eventBatches.get(3).getJSONObject(0).getInt("type"));
    }

    /**
     * Refuses uploads only until the event is in the table, so the next run of the loop, not the
     * submit, delivers it.
     */
    private void storeWhileRefused(int type) throws Exception {
        server.accepting = false;
        SubmitExtraDataUtil.submitOrSaveData(type);
        await(() -> dao.findEventsByCount(20).toString().contains("\"type\":" + type));
        server.accepting = true;
    }

    @Test
    public void roleDataIsSentAfterInitAndForRoleEvents() throws Exception {
        initSdk();
        // The report that init sends carries m 0 and no d key. The role event below sends m 2 and
        // fills d, f, g, i and l from the role ID, name, server ID, level and zone set on the
        // role.
        await(() -> !server.roles.isEmpty());
        JSONObject init = server.roles.get(0);
        assertEquals(0, init.getInt("m"));
        assertEquals(101, init.getInt("a"));
        assertEquals(7, init.getInt("b"));
        assertEquals(2, init.getInt("j"));
        assertEquals(3, init.getInt("k"));
        assertEquals(CKSDK.getInstance().getAID(), init.getString("e"));
        assertFalse(init.has("d"));

        UserExtraData role = new UserExtraData();
        role.setRoleID("r42");
        role.setRoleName("Knight");
        role.setServerID("s1");
        role.setServerName("Seoul");
        role.setRoleLevel("12");
        role.setZoneId("z3");
        SubmitExtraDataUtil.submitExtraData(role, 2);
        await(() -> server.roles.size() == 2);
        JSONObject entered = server.roles.get(1);
        assertEquals(2, entered.getInt("m"));
        assertEquals("r42", entered.getString("d"));
        assertEquals("Knight", entered.getString("f"));
        assertEquals("s1", entered.getString("g"));
        assertEquals("12", entered.getString("i"));
        assertEquals("z3", entered.getString("l"));
    }

    @Test
    public void luaCrashReportIsUploadedOrKeptForTheNextStart() throws Exception {
        // The "error_msg" key here holds a crash report that could not be uploaded.
        SharedPreferences log = app.getSharedPreferences("error_log", Context.MODE_PRIVATE);
        JSONObject report = new JSONObject().put("error_class_name", "main.lua").put("content", "nil value");
        CKCrash.getInstance().cpSaveCrashInfo(app, report);
        await(() -> server.crashReports.size() == 1);
        assertEquals("nil value", server.crashReports.get(0).getString("content"));
        assertEquals("paoyou", server.crashReports.get(0).getString("tags"));
        assertEquals(101, server.crashReports.get(0).getInt("ckappid"));
        assertFalse(log.contains("error_msg"));

        // After a restart with uploads refused, the report stays under "error_msg" and the
        // server's count stays at 1.
        SdkTestSupport.restart();
        server.accepting = false;
        CKCrash.getInstance().cpSaveCrashInfo(app, new JSONObject().put("content", "second"));
        await(() -> log.contains("error_msg"));
        assertEquals(1, server.crashReports.size());

        server.accepting = true;
        // The next start with uploads accepted sends the kept report and then removes the key.
        SdkTestSupport.restart();
        await(() -> server.crashReports.size() == 2);
        assertEquals("second", server.crashReports.get(1).getString("content"));
        await(() -> !log.contains("error_msg"));
    }

    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        // exitStatus runs the handler, which exits, and returns the status it exits with. The
        // exception is created in this class, whose name is expected as error_class_name.
        assertEquals(0, SdkTestSupport.exitStatus(() ->
                CKCrash.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"))));
        await(() -> server.crashReports.size() == 1);
        JSONObject report = server.crashReports.get(0);
        assertEquals("java.lang.IllegalStateException", report.getString("exception_class_name"));
        assertEquals(BackendJobsTest.class.getName(), report.getString("error_class_name"));
    }

    @Test
    public void operationsPageOpensCachedOrFetchedActivities() throws Exception {
        // initSdk fetches this activity list and caches the "spring" entry in SPUtil under its id.
        server.activities.add(new JSONObject().put("activityId", "spring")
                .put("activityUrl", "http://127.0.0.1/spring").put("activityName", "Spring").put("styleId", "1"));
        initSdk();
        await(() -> !SPUtil.getString(app, "spring", "").isEmpty());

        // With the entry cached, the dialog opens after one main-looper idle. Its URL appends the
        // app id, sub app id, channel, user, role, server, area and language as query parameters.
        CKUser.getInstance().operatingActivities("spring", "r42", "s1", "kr");
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = ShadowDialog.getLatestDialog().findViewById(UniR.getViewID("web_operation"));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1/spring?ckAppId=101&subCkAppId=2&channelId=7&userId="));
        assertTrue(url, url.contains("&roleId=r42&serverId=s1&fromArea=kr&language="));

        ShadowDialog.reset();
        // Without the cache, the entry is fetched from the server first, so the dialog comes later
        // and the test awaits it.
        SPUtil.remove(app, "spring");
        CKUser.getInstance().operatingActivities("spring", "r42", "s1", "kr");
        await(() -> ShadowDialog.getLatestDialog() instanceof OperatingDialog);
        page = ShadowDialog.getLatestDialog().findViewById(UniR.getViewID("web_operation"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1/spring?"));

        // An id the server does not list ends in the ck_abnormal_event toast.
        CKUser.getInstance().operatingActivities("winter", "r42", "s1", "kr");
        await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(app.getString(UniR.getStringId("ck_abnormal_event"))));
    }
}
