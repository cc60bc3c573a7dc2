package com.ck.sdk.account;

import static com.ck.sdk.SdkTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SdkTestSupport;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.widget.TermsDialog;
import com.ck.server.CKServer;
import com.torvoto.LuaGame;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game with the CK account plugin, against the CK server stand-in; the player's part is clicks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    protected CKServer server;
    protected GameActivity activity;
    protected final LuaGame lua = new LuaGame();

    @Before
    public void launch() throws Exception {
        // Restarted before the server is made, so the switch URL, and the port it names, come from
        // fresh settings. startGame restarts again.
        SdkTestSupport.restart();
        server = new CKServer(URI.create(CKSDK.getInstance().getSdkSwichUrl()).getPort());
        startGame();
    }

    /** The game's process starts (again): SDK restarted, GameActivity launched, init waited for. */
    protected void startGame() throws Exception {
        SdkTestSupport.restart();
        // These statics outlive the activity in the test JVM. Unless reset, the wait below would
        // pass on the previous start's flag.
        SDKInit.isSDKInitComplete = false;
        SDKInit.isInLua = false;
        SDKExit.LuaRefKey.INITCOMPLETEFUNCBAK = 0;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        await(() -> SDKInit.isSDKInitComplete);
        // The logout callback is set on every start; its calls are recorded as "logout ...".
        lua.call("setSdkLogout", lua.callback("logout"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The dialog of that class once it shows. */
    protected <T extends Dialog> T showing(Class<T> type) throws InterruptedException {
        // The latest dialog must be of that type and also be showing; an earlier dialog of the
        // type does not count.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getId(activity, id));
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Idled so the work the click posts runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lua sdkLogin; the callbacks it gets are recorded as "login ...". */
    protected void sdkLogin() {
        lua.call("sdkLogin", lua.callback("login"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** sdkLogin a second after the last one: CKUser takes calls within a second as a double tap. */
    protected void sdkLoginAgain() throws InterruptedException {
        long now = System.currentTimeMillis();
        // Waits by wall clock; await keeps idling the main looper meanwhile.
        await(() -> System.currentTimeMillis() - now >= 1000);
        sdkLogin();
    }

    /** The callback that arrives next after the ones seen so far. */
    protected String nextCallback(int seen) throws InterruptedException {
        await(() -> lua.callbacks.size() > seen);
        // Callbacks only grow, so index seen is the first one not yet seen.
        return lua.callbacks.get(seen);
    }

    /** First start: terms accepted, a guest account made; returns the game's login callback. */
    protected String guestLogin() throws InterruptedException {
        // Counted before the call, so a callback that arrives quickly is not missed.
        int seen = lua.callbacks.size();
        sdkLogin();
        click(showing(TermsDialog.class), "bt_terms_agree");
        return nextCallback(seen);
    }

    protected String string(String name) {
        return activity.getString(ResourceUtils.getStringId(activity, name));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All the account system keeps in its preferences. */
    protected String savedAccounts() {
        return activity.getSharedPreferences("ck_account", Context.MODE_PRIVATE).getAll().toString();
    }
}
