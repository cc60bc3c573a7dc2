/*
 * Calls each Lua-facing function of the channel library the way the game's Lua does, through
 * LuaGame. It checks both the values returned to Lua and the callbacks, which are recorded as
 * strings such as "login 1 ...". Before each test the SDK restarts without plugins, the static
 * init flags and saved init callback reference are cleared, and GameActivity is created. After
 * each test it waits for init to finish so background init work does not run into the next test.
 * Results that arrive later are polled with await, and posted main-thread work is run with the
 * shadow looper's idle.
 */
package com.torvoto;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SdkTestSupport;
import com.ck.sdk.SplashActivity;
import com.ck.sdk.database.CkEventDaoDbImpl;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.GTGoogleDialog;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.GetUUID;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.torvoto.util.AesUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Each Lua function of the channel library, called through the LuaState as the game's Lua does, without plugins. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFunctionsTest {

    private Application app;
    /**
     * Only created, never started or resumed; tests read the intents it started from here.
     */
    private ActivityController<GameActivity> game;
    /**
     * Records each call's return values and each callback into Lua; a new one for every test
     * instance.
     */
    private final LuaGame lua = new LuaGame();

    @Before
    public void launch() throws Exception {
        app = SdkTestSupport.restart();
        SdkTestSupport.withoutPlugins();
        // These are static, so values from an earlier test in the same JVM are cleared before the
        // activity is created.
        SDKInit.isSDKInitComplete = false;
        SDKInit.isInLua = false;
        // Zero clears any reference to an init callback saved by an earlier test.
        SDKExit.LuaRefKey.INITCOMPLETEFUNCBAK = 0;
        game = Robolectric.buildActivity(GameActivity.class).create();
    }

    @After
    public void settle() throws Exception {
        // init's work on other threads ends before the next test starts
        initialized();
    }

    /**
     * Blocks until init reports completion, then runs the main-looper work it posted, such as
     * callbacks into Lua.
     */
    private void initialized() throws InterruptedException {
        await(() -> SDKInit.isSDKInitComplete);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashStartsTheGame() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper two seconds so the splash's delayed start of the game runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void initHandshakeBeforeAndAfterTheSdkFinished() throws Exception {
        // Defines the global Lua function that init calls, so its call shows up among the
        // callbacks.
        lua.define("onSDKInitComplete");
        lua.call("setInitComplete", lua.callback("initComplete"));
        // sdkInit returns nothing to Lua; completion arrives later through the callbacks.
        assertEquals(Collections.emptyList(), lua.call("sdkInit"));
        initialized();
        // Both the global function and the registered callback receive 1.
        assertEquals(Arrays.asList("onSDKInitComplete 1", "initComplete 1"), lua.callbacks);

        // Called again once init is done, it calls the global function again, making a third
        // callback.
        lua.call("sdkInit");
        await(() -> lua.callbacks.size() == 3);
        assertEquals("onSDKInitComplete 1", lua.callbacks.get(2));
    }

    @Test
    public void loginAndLogoutCallLuaBack() throws Exception {
        lua.call("setSdkLogout", lua.callback("logout"));
        // The login callback is expected to get status 1 and the AID twice.
        lua.call("sdkLogin", lua.callback("login"));
        await(() -> !lua.callbacks.isEmpty());
        String aid = CKSDK.getInstance().getAID();
        assertEquals("login 1 " + aid + " " + aid, lua.callbacks.get(0));

        // Logout support is reported to Lua as the string "false".
        assertEquals(Collections.singletonList("false"), lua.call("isSupportLogout"));
        lua.call("logout");
        await(() -> lua.callbacks.size() == 2);
        assertEquals("logout 1", lua.callbacks.get(1));

        // A result with code 5 from the SDK reaches the login callback as status 0 with the
        // message.
        CKSDK.getInstance().onResult(5, "login failed");
        await(() -> lua.callbacks.size() == 3);
        assertEquals("login 0 login failed", lua.callbacks.get(2));
    }

    @Test
    public void payCallsLuaBackWithTheResult() throws Exception {
        // Product id, name, description, price and the other order fields go in the order Lua
        // passes them; the callback comes last.
        lua.call("lordBox", "gem_100", "100 gems", "gems", "990", "ext", "", "", "role1", "", "s1",
                lua.callback("pay"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button leads to the success callback, status 1 with the
        // product id.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !lua.callbacks.isEmpty());
        assertEquals("pay 1 gem_100", lua.callbacks.get(0));

        // Clears the recorded dialog so the await below sees the new dialog and not the first one.
        ShadowAlertDialog.reset();
        lua.call("lordBox", "gem_100", "100 gems", "gems", "990", "ext", "", "", "role1", "", "s1",
                lua.callback("pay"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button leads to status 0 with the failure message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> lua.callbacks.size() == 2);
        assertEquals("pay 0 支付失败", lua.callbacks.get(1));
    }

    @Test
    public void withoutUserPluginAccountCentreForumAndStoreEventAreOff() {
        // With no user plugin both checks answer "false" and the show and store calls return
        // nothing.
        assertEquals(Collections.singletonList("false"), lua.call("isCanShowUserCenter"));
        assertEquals(Collections.singletonList("false"), lua.call("isSupportForum"));
        assertEquals(Collections.emptyList(), lua.call("showUserCenter"));
        assertEquals(Collections.emptyList(), lua.call("showForum"));
        assertEquals(Collections.emptyList(), lua.call("goStore"));
    }

    @Test
    public void goToMarketOpensTheStorePageFromItsDialog() {
        lua.call("showGoToMarket");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GTGoogleDialog);
        // The OK button starts the store page for the app's own package and closes the dialog.
        dialog.findViewById(UniR.getViewID("bt_gotoStore_ok")).performClick();
        Intent market = shadowOf(game.get()).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                market.getData().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void idsComeFromTheSettings() {
        assertEquals(Collections.singletonList("7"), lua.call("getChannelID"));
        assertEquals(Collections.singletonList("101"), lua.call("getGameID"));
        assertEquals(Collections.singletonList("2"), lua.call("getSubAppID"));
    }

    @Test
    public void uuidStaysTheSameAndIsKeptEncrypted() throws Exception {
        // The first call creates and stores the id; the next one must return the same.
        String uuid = lua.call("getUUID").get(0);
        assertEquals(Collections.singletonList(uuid), lua.call("getUUID"));
        // The id file in external storage must not contain the id as plain text, yet decrypt back
        // to it.
        File file = new File(Environment.getExternalStorageDirectory(), "newAppInfo.txt");
        String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertFalse(stored.contains(uuid));
        assertEquals(uuid, AesUtil.unaes(stored));
        // the same identity saved again is stored differently (a new IV each time) and still read back
        GetUUID.saveUserInfo(uuid);
        // The file's content from before this save is compared with its content now.
        assertFalse(stored.equals(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
        assertEquals(Collections.singletonList(uuid), lua.call("getUUID"));
        // a file written with the old fixed IV is still read
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Encrypts with the fixed key and IV from Constants and Base64-encodes the result, the
        // older file format.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Constants.key.getBytes(), "AES"), new IvParameterSpec(Constants.iv.getBytes()));
        Files.write(file.toPath(), Base64.encode(cipher.doFinal("old-uuid".getBytes()), Base64.DEFAULT));
        // getUUID reads that older format back.
        assertEquals(Collections.singletonList("old-uuid"), lua.call("getUUID"));
    }

    @Test
    public void deepKeyIsReadAndDeleted() {
        // The last path segment of the link becomes the deep key.
        CKSDK.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("torvoto://invite/abc123")));
        assertEquals(Collections.singletonList("abc123"), lua.call("getDeepKey"));
        assertEquals(Collections.emptyList(), lua.call("deleteDeepKey"));
        // Once deleted, the key reads as an empty string, not as nothing.
        assertEquals(Collections.singletonList(""), lua.call("getDeepKey"));
    }

    @Test
    public void exitBeforeAndAfterInit() throws Exception {
        // Before init, exit goes straight to the game's exit callback.
        lua.call("sdkExit", lua.callback("gameExit"));
        await(() -> lua.callbacks.contains("gameExit"));

        initialized();
        // After init, the game's exit callback runs and the confirm callback is not called.
        lua.call("sdkExit", lua.callback("gameExit2"), lua.callback("confirm"));
        await(() -> lua.callbacks.contains("gameExit2"));
        assertFalse(lua.callbacks.contains("confirm"));
    }

    @Test
    public void releaseRecordsTheExitAndEndsTheProcess() throws Exception {
        initialized();
        // Expects exit status 0 from the process exit that sdkRelease leads to.
        assertEquals(0, SdkTestSupport.exitStatus(() -> {
            lua.call("sdkRelease");
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(game.get().isFinishing());
        JSONArray events = CkEventDaoDbImpl.getInstance(app).findEventsByCount(100);
        // The last stored event has type 2, the one the release records.
        assertEquals(2, events.getJSONObject(events.length() - 1).getInt("type"));
    }

    @Test
    public void purchaseLocalListComesFromTheStore() throws Exception {
        // Before the store has sent prices, the answer is an empty string.
        assertEquals(Collections.singletonList(""), lua.call("getPurchaseLocal"));
        JSONObject prices = new JSONObject().put("gem_100", "9.99").put("code", "USD");
        // Hands prices over as the store's reply; getPurchaseLocal then returns that JSON as a
        // string.
        CKPay.getInstance().onCurrencySuccess(prices);
        assertEquals(Collections.singletonList(prices.toString()), lua.call("getPurchaseLocal"));
    }

    @Test
    public void luaCrashReportIsHandedToCKCrash() throws Exception {
        // The file name, line, function name, an empty field and the message, as the game's Lua
        // reports a crash.
        lua.call("cpSaveCrashInfo", "main.lua", "12", "update", "", "attempt to call a nil value");
        await(() -> app.getSharedPreferences("error_log", Context.MODE_PRIVATE).contains("error_msg"));
        String saved = app.getSharedPreferences("error_log", Context.MODE_PRIVATE).getString("error_msg", "");
        // The saved value holds the report after a "--" separator, as a JSON array whose first
        // object is checked.
        JSONObject report = new JSONArray(saved.split("--")[1]).getJSONObject(0);
        assertEquals("main.lua", report.getString("error_class_name"));
        assertEquals("12", report.getString("error_line_number"));
        assertEquals("LuaException", report.getString("exception_class_name"));
    }
}
