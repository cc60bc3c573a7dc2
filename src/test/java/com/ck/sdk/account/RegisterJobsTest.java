/*
 * Walks the CK account registration dialog, opened from the CK login screen by a guest the game
 * has logged out, against CKServer. `fill` types the form and asks for an email code; the code is
 * whatever the server stored in emailCodes, so `fill` waits for it before the test types it.
 * Success is read from the game's login callback and from the account the server created, looked
 * up by name. The failure tests check that local checks, server refusals and offline attempts each
 * show a toast and leave no login callback.
 */
package com.ck.sdk.account;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ck.sdk.account.widget.CKAccountLoginDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.RegisterCKAccountDialog;
import com.ck.server.CKServer;

import org.junit.Test;

/** Registering a CK account with an email code, from the CK login screen. */
public class RegisterJobsTest extends AccountTestBase {

    private static final String EMAIL = "player02@example.com";

    @Test
    public void registeringWithAnEmailCodeLogsInTheNewAccount() throws Exception {
        RegisterCKAccountDialog dialog = registerScreen();
        fill(dialog, "player02", EMAIL);
        type(dialog, "et_register_code", server.emailCodes.get(EMAIL));
        // Without ticking the terms, confirming is refused before anything else is checked.
        click(dialog, "cb_register_terms");
        int seen = lua.callbacks.size();
        click(dialog, "bt_register_ck_confirm");
        String login = nextCallback(seen);
        CKServer.Account account = named("player02");
        assertEquals("login 1 " + account.uid + " " + account.token, login);
        // The server stores the same hash string for the password typed by fill that LoginJobsTest
        // plants for player01.
        assertEquals("5dba6284fe6f4b615694a6ec08e46428", account.passwordMd5);
        assertEquals(EMAIL, account.email);
    }

    @Test
    public void registeringTellsWhatIsWrong() throws Exception {
        // A bare account that only holds the name player01, so registering that name collides on
        // the server.
        CKServer.Account taken = new CKServer.Account();
        taken.uid = "900001";
        taken.name = "player01";
        server.accounts.put(taken.uid, taken);
        RegisterCKAccountDialog dialog = registerScreen();
        int seen = lua.callbacks.size();
        click(dialog, "bt_register_ck_confirm");
        // The terms check comes before the empty-name check.
        assertEquals(string("ck_account_agree_clause"), toast());
        click(dialog, "cb_register_terms");
        click(dialog, "bt_register_ck_confirm");
        assertEquals(string("ck_account_username_empty"), toast());

        type(dialog, "et_register_email", "player01@example");
        click(dialog, "tv_register_getcode");
        // A malformed address is refused locally, so no code is requested, as the empty code map
        // shows.
        assertEquals(string("ck_account_center_emial_format_incorrect"), toast());
        assertTrue(server.emailCodes.isEmpty());

        fill(dialog, "player01", EMAIL);
        type(dialog, "et_register_code", server.emailCodes.get(EMAIL));
        click(dialog, "bt_register_ck_confirm");
        // The server's refusal text reaches the toast unchanged; it arrives asynchronously, hence
        // the await.
        await(() -> "account name already taken".equals(toast()));
        type(dialog, "et_register_username", "player02");
        type(dialog, "et_register_code", "000000");
        click(dialog, "bt_register_ck_confirm");
        // With a free name, the wrong code 000000 is the server's next refusal.
        await(() -> "wrong or expired verification code".equals(toast()));
        assertEquals(seen, lua.callbacks.size());
        // Two accounts: the guest and the planted name; no refused attempt created one.
        assertEquals(2, server.accounts.size());
    }

    @Test
    public void registeringWithoutNetworkSendsNothing() throws Exception {
        RegisterCKAccountDialog dialog = registerScreen();
        fill(dialog, "player02", EMAIL);
        type(dialog, "et_register_code", server.emailCodes.get(EMAIL));
        click(dialog, "cb_register_terms");
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        int seen = lua.callbacks.size();
        click(dialog, "bt_register_ck_confirm");
        // The toast is read at once, since the offline check fails before any request.
        assertEquals(string("ck_account_network_anomaly"), toast());

        // the code is still unused: back online, the same form registers
        shadowOf(network).setActiveNetworkInfo(online);
        // The same code works again, as the offline attempt never reached the server.
        click(dialog, "bt_register_ck_confirm");
        String login = nextCallback(seen);
        assertEquals("login 1 " + named("player02").uid + " " + named("player02").token, login);
    }

    /** A guest, logged out by the game; login screen, CK row, register. */
    private RegisterCKAccountDialog registerScreen() throws Exception {
        guestLogin();
        lua.call("logout");
        // CKUser takes an sdkLogin within a second of the last as a double tap
        long now = System.currentTimeMillis();
        // Polls until a full second has passed, so the sdkLogin below is not ignored.
        await(() -> System.currentTimeMillis() - now >= 1000);
        sdkLogin();
        click(showing(LoginDialog.class), "ll_switch_cklogin");
        click(showing(CKAccountLoginDialog.class), "bt_login_register");
        return showing(RegisterCKAccountDialog.class);
    }

    /** Name, password, email typed, and a code asked for that email. */
    private void fill(RegisterCKAccountDialog dialog, String name, String email) throws InterruptedException {
        type(dialog, "et_register_username", name);
        type(dialog, "et_register_password", "secret123");
        type(dialog, "et_register_email", email);
        click(dialog, "tv_register_getcode");
        await(() -> server.emailCodes.containsKey(email));
    }

    private CKServer.Account named(String name) {
        // get() throws when no account has that name, which fails the test.
        return server.accounts.values().stream().filter(a -> a.name.equals(name)).findFirst().get();
    }
}
