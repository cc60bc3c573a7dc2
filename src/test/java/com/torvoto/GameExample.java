/*
 * Plays a whole game session and prints what happens instead of asserting. A local CKServer on the
 * SDK's host port is seeded with a product and an activity, and a runtime listener runs the Lua
 * init once the runtime loads. It then launches the splash and the game the splash starts. Each
 * channel call is printed with its return value, and showCallbacks pumps the main looper and
 * prints the callbacks not yet shown. At the end it prints what the server received and stops it.
 */
package com.torvoto;

import static com.ck.sdk.SdkTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ck.sdk.CKSDK;
import com.ck.sdk.SdkTestSupport;
import com.ck.sdk.SplashActivity;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.UniR;
import com.ck.server.CKServer;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.naver.glink.android.sdk.Glink;
import com.torvoto.activity.GameActivity;

import java.net.URI;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Android launches the splash, which starts the game; this plays the Corona host's part, the
 * game's Lua side, calling the channel library and printing what each call returns or calls back, and
 * what the stand-in for the CK server received.
 * Run with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private final LuaGame lua = new LuaGame();
    /**
     * Index of the next callback to print; showCallbacks moves it forward so each callback is
     * printed once.
     */
    private int shown;

    private void print(String what) {
        System.out.println("[game] " + what);
    }

    private void call(String name, Object... args) {
        print(name + " -> " + lua.call(name, args));
    }

    private void showCallbacks() throws InterruptedException {
        // Five rounds of a 100 ms sleep and a looper idle give work on other threads time to post
        // back to the main thread.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (; shown < lua.callbacks.size(); shown++) {
            print("  Lua called back: " + lua.callbacks.get(shown));
        }
    }

    @Test
    public void play() throws Exception {
        SdkTestSupport.restart();
        // The server listens on the port of the SDK's online host URL, so the SDK's requests reach
        // it.
        CKServer server = new CKServer(URI.create(CKSDK.getInstance().getOLHost()).getPort());
        // Maps the game's product id gem_100 to the item id that the purchase screen later shows.
        server.products.put("gem_100", "com.torvoto.gem100");
        server.activities.add(new JSONObject().put("activityId", "spring").put("activityName", "Spring event")
                .put("activityUrl", "http://127.0.0.1/spring").put("styleId", "1"));
        // main.lua runs when the runtime has loaded
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime runtime) {
                lua.define("onSDKInitComplete");
                call("setInitComplete", lua.callback("initComplete"));
                call("sdkInit");
            }
        });

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Also takes any activity the splash started for a result, so neither queue keeps it.
        shadowOf(splash).getNextStartedActivityForResult();
        print("splash started " + next.getComponent().getClassName());
        // The game is built from the splash's intent, as Android would launch it; its runtime load
        // runs the listener above.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        await(() -> lua.callbacks.contains("initComplete 1"));
        showCallbacks();

        call("getChannelID");
        call("getGameID");
        call("getSubAppID");
        call("getUUID");
        call("getPurchaseLocal");
        call("setSdkLogout", lua.callback("logoutComplete"));
        call("sdkLogin", lua.callback("loginComplete"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog terms = ShadowDialog.getLatestDialog();
        print("first start shows " + terms.getClass().getSimpleName() + "; the player agrees");
        // Agreeing to the terms dialog shown on first start lets the login go on.
        terms.findViewById(ResourceUtils.getId(terms.getContext(), "bt_terms_agree")).performClick();
        showCallbacks();

        call("lordBox", "gem_100", "100 gems", "a pile of gems", "990", "order-ext", "", "", "role1", "", "s1",
                lua.callback("payComplete"));
        // Waits for the purchase screen that the billing helper starts for a result.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent store = shadowOf(game).getNextStartedActivityForResult().intent;
        print("Google Play's purchase screen for " + store.getStringExtra(IabHelper.EXTRA_ITEM_ID) + ", order "
                + store.getStringExtra(IabHelper.EXTRA_DEVELOPER_PAYLOAD) + "; the player leaves it unpaid");
        // A canceled result, as if the player backed out; the pay callback then reports it.
        shadowOf(game).receiveResult(store, Activity.RESULT_CANCELED, null);
        showCallbacks();

        call("isSupportForum");
        call("showForum");
        showCallbacks();
        print("Naver Cafe: home shown " + Glink.homeShown + " (client id " + Glink.clientId + ", cafe " + Glink.cafeId
                + "); the player closes it");
        // Closes the cafe before its widget state is printed.
        Glink.stop();
        print("Naver Cafe: widget shown " + Glink.widgetShown);

        // "spring" is the activity id seeded on the server above.
        call("openWebActivity", "spring", "role1", "s1", "kr");
        showCallbacks();
        // Prints the URL the operations page's web view loaded last.
        print("operations page: " + shadowOf((WebView) ShadowDialog.getLatestDialog()
                .findViewById(UniR.getViewID("web_operation"))).getLastLoadedUrl());
        call("cpSaveCrashInfo", "main.lua", "12", "update", "", "attempt to call a nil value");
        call("logout");
        call("sdkExit", lua.callback("gameExit"), lua.callback("exitConfirm"));
        showCallbacks();

        // Prints each batch the server received as the list of its event types.
        for (JSONArray batch : server.eventBatches) {
            StringBuilder types = new StringBuilder();
            for (int i = 0; i < batch.length(); i++) {
                types.append(' ').append(batch.getJSONObject(i).getInt("type"));
            }
            System.out.println("[CK server] events:" + types);
        }
        for (CKServer.Account account : server.accounts.values()) {
            System.out.println("[CK server] account: uid " + account.uid + ", bind state " + account.bindState);
        }
        for (JSONObject order : server.orders.values()) {
            System.out.println("[CK server] order: " + order.optString("productId") + " for " + order.optString("userId"));
        }
        for (JSONObject role : server.roles) {
            System.out.println("[CK server] role data: " + role);
        }
        for (JSONObject report : server.crashReports) {
            System.out.println("[CK server] crash report: " + report.optString("error_class_name") + ":"
                    + report.optString("error_line_number") + " " + report.optString("content"));
        }
        server.stop();
    }
}
