/*
 * Drives the SDK's login flows against the in-process CKServer and checks what the game side
 * receives through the lua callback list. Each test plants server accounts or saved preferences,
 * starts a login through the AccountTestBase helpers, clicks dialog views by resource name, and
 * then reads the login callback that comes after a recorded count `seen`. Callbacks pile up over a
 * whole test, so `seen` must be taken before the action it checks; otherwise an earlier login
 * would be read instead. Account.number, which the tests expect to rise by one per accepted login,
 * and the count of account dialogs shown tell a silent login apart from one that asked the player.
 */
package com.ck.sdk.account;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.BaseDialog;
import com.ck.sdk.account.widget.CKAccountLoginDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.LoginFailTipsDialog;
import com.ck.server.CKServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Logging in: first start, later starts, a CK account's login screen, a refused login retried. */
public class LoginJobsTest extends AccountTestBase {

    @Test
    public void firstStartAcceptsTermsAndLogsInAGuest() throws Exception {
        String login = guestLogin();
        // Taking the first account assumes the guest is the only one on the server, which the next
        // test confirms with a size of 1.
        CKServer.Account guest = server.accounts.values().iterator().next();
        assertEquals("login 1 " + guest.uid + " " + guest.token, login);
        // A guest carries no binding bits, unlike the CK bit that ckAccount sets.
        assertEquals(0, guest.bindState);
    }

    @Test
    public void laterStartLogsInSilentlyWithTheSavedLoginToken() throws Exception {
        guestLogin();
        CKServer.Account guest = server.accounts.values().iterator().next();
        startGame();
        // Snapshot of the account dialogs shown so far; an equal count afterwards proves the
        // second login opened none.
        long dialogs = accountDialogsShown();
        int seen = lua.callbacks.size();
        sdkLogin();
        assertLoggedIn(guest, seen);
        // Two logins: the guest login, then this token login.
        assertEquals(2, guest.number);
        // The saved token reused the guest, so no second guest was created.
        assertEquals(1, server.accounts.size());
        assertEquals(dialogs, accountDialogsShown());
    }

    @Test
    public void laterStartLogsInSilentlyWithTheSavedNameAndPassword() throws Exception {
        CKServer.Account account = ckAccount();
        // No earlier login in this test, so the callback at index 0 is the login made from these
        // saved values.
        SPAccountUtil.setUsername(activity, "player01");
        SPAccountUtil.setPassword(activity, "secret123");
        sdkLogin();
        assertLoggedIn(account, 0);
        assertEquals(1, account.number);
        assertEquals(0, accountDialogsShown());
    }

    @Test
    public void ckAccountLoginRemembersTheAccountUntilDeletedFromTheList() throws Exception {
        CKServer.Account account = ckAccount();
        CKAccountLoginDialog dialog = ckAccountLoginAfterLogout();
        type(dialog, "et_login_ckaccount", "player01");
        type(dialog, "et_login_ckpassword", "secret123");
        int seen = lua.callbacks.size();
        click(dialog, "bt_login_ckaccount");
        assertLoggedIn(account, seen);

        // A second visit to the login screen must come back with the name from the successful
        // login already filled in.
        dialog = ckAccountLoginAfterLogout();
        assertEquals("player01", ((TextView) view(dialog, "et_login_ckaccount")).getText().toString());
        // Opens the remembered-accounts popup, which accountList finds among the window roots.
        click(dialog, "iv_login_ckaccount");
        View row = accountList().getChildAt(0);
        assertEquals("player01", ((TextView) row.findViewById(id("tv_account_list_username"))).getText().toString());
        row.findViewById(id("iv_account_list_delete")).performClick();
        // Idling the main looper runs the work the delete posted, so the popup is gone and the
        // field cleared before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(accountList());
        assertEquals("", ((TextView) view(dialog, "et_login_ckaccount")).getText().toString());

        dialog = ckAccountLoginAfterLogout();
        // The deleted account stays forgotten on a fresh login screen, and opening the list again
        // shows no popup.
        assertEquals("", ((TextView) view(dialog, "et_login_ckaccount")).getText().toString());
        click(dialog, "iv_login_ckaccount");
        assertNull(accountList());
    }

    @Test
    public void savedPasswordsAreKeptAsTheirMd5AndStillLogIn() throws Exception {
        CKServer.Account account = ckAccount();
        // saved as plain text by an earlier version
        SPAccountUtil.setUsername(activity, "player01");
        // Raw keys are written directly, bypassing setPassword, to plant the plain-text form; the
        // user list stores entries as name:password followed by a semicolon.
        SPAccountUtil.setString(activity, "ckaccount_password", "secret123");
        SPAccountUtil.setString(activity, "ckaccount_user_list", "player01:secret123;");
        sdkLogin();
        assertLoggedIn(account, 0);
        CKAccountLoginDialog dialog = ckAccountLoginAfterLogout();
        int seen = lua.callbacks.size();
        click(dialog, "bt_login_ckaccount");
        assertLoggedIn(account, seen);
        // After these logins the stored accounts must no longer hold the plain password anywhere.
        assertFalse(savedAccounts().contains("secret123"));

        // the remembered account picked from the list, then the saved name and password on a later start
        dialog = ckAccountLoginAfterLogout();
        click(dialog, "iv_login_ckaccount");
        // Picking the name row fills the form from the remembered entry, which now holds the
        // converted password.
        accountList().getChildAt(0).findViewById(id("tv_account_list_username")).performClick();
        seen = lua.callbacks.size();
        click(dialog, "bt_login_ckaccount");
        assertLoggedIn(account, seen);
        startGame();
        // Clearing the token makes the later start fall back on the saved name and password.
        SPAccountUtil.setLoginToken(activity, "");
        seen = lua.callbacks.size();
        sdkLogin();
        assertLoggedIn(account, seen);
    }

    @Test
    public void refusedTokenLoginIsRetriedFromTheLoginFailedScreen() throws Exception {
        guestLogin();
        CKServer.Account guest = server.accounts.values().iterator().next();
        startGame();
        // Removing the token from the server's map makes the silent token login fail.
        server.loginTokens.remove(guest.loginToken);
        int seen = lua.callbacks.size();
        sdkLogin();
        LoginFailTipsDialog tips = showing(LoginFailTipsDialog.class);
        // While the failure screen shows, no login callback has reached the game.
        assertEquals(seen, lua.callbacks.size());
        // Restoring the mapping lets the retry button succeed with the same saved token.
        server.loginTokens.put(guest.loginToken, guest.uid);
        click(tips, "bt_login_fail");
        assertLoggedIn(guest, seen);
    }

    @Test
    public void ckAccountLoginTellsWhyItFails() throws Exception {
        CKServer.Account account = ckAccount();
        CKAccountLoginDialog dialog = ckAccountLoginAfterLogout();
        int seen = lua.callbacks.size();
        click(dialog, "bt_login_ckaccount");
        // The empty-name check runs locally, so its toast is read at once without waiting.
        assertEquals(string("ck_account_login_username_hint"), toast());
        type(dialog, "et_login_ckaccount", "player01");
        type(dialog, "et_login_ckpassword", "wrong123");
        click(dialog, "bt_login_ckaccount");
        // A wrong password is refused by the server with error 2001; the reply arrives
        // asynchronously, hence the await.
        await(() -> string("ck_account_error_2001").equals(toast()));
        // With the server stopped, the correct password fails at the network level instead.
        server.stop();
        type(dialog, "et_login_ckpassword", "secret123");
        click(dialog, "bt_login_ckaccount");
        await(() -> string("ck_account_network_anomaly").equals(toast()));
        assertEquals(seen, lua.callbacks.size());
        // None of the three attempts counted as a login on the server.
        assertEquals(0, account.number);
    }

    @Test
    public void loginWithoutNetworkAsksNothingOfTheServer() throws Exception {
        guestLogin();
        CKServer.Account guest = server.accounts.values().iterator().next();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is how the shadow reports being offline; the original value is
        // kept to restore it.
        shadowOf(network).setActiveNetworkInfo(null);
        int seen = lua.callbacks.size();
        sdkLoginAgain();
        // The toast is read without waiting, since the offline check fails before any request is
        // sent.
        assertEquals(string("ck_account_network_anomaly"), toast());

        shadowOf(network).setActiveNetworkInfo(online);
        sdkLoginAgain();
        assertLoggedIn(guest, seen);
        // Two logins: the first guest login and this one; the offline attempt added nothing.
        assertEquals(2, guest.number);
    }

    /** The game's next login callback, after those seen, is that account's with its new token. */
    private void assertLoggedIn(CKServer.Account account, int seen) throws InterruptedException {
        String login = nextCallback(seen);
        // account.token is read after the login, so it holds whatever token the server issued most
        // recently.
        assertEquals("login 1 " + account.uid + " " + account.token, login);
    }

    /** The CK account player01 the server holds, password secret123 (as MD5). */
    private CKServer.Account ckAccount() {
        CKServer.Account account = new CKServer.Account();
        account.uid = "900001";
        account.name = "player01";
        account.passwordMd5 = "5dba6284fe6f4b615694a6ec08e46428";
        // Sets only the bit numbered by CKServer.CK, counting from 1, marking the account as a CK
        // account.
        account.bindState = 1L << (CKServer.CK - 1);
        server.accounts.put(account.uid, account);
        return account;
    }

    /** Logged in (a guest on the first time), logged out by the game, then the CK row of the login screen. */
    private CKAccountLoginDialog ckAccountLoginAfterLogout() throws Exception {
        // The first call in a test needs a logged-in guest before the game can log it out; later
        // calls reuse the session already there.
        if (lua.callbacks.isEmpty()) {
            guestLogin();
        }
        lua.call("logout");
        sdkLoginAgain();
        click(showing(LoginDialog.class), "ll_switch_cklogin");
        return showing(CKAccountLoginDialog.class);
    }

    private long accountDialogsShown() {
        // Robolectric keeps every dialog ever shown, so this count is cumulative and callers
        // compare it before and after.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BaseDialog).count();
    }

    /** The remembered-accounts list, while its popup shows. */
    private ListView accountList() {
        // The popup is a separate window, not part of the dialog's view tree, so every root view
        // is searched; null means no popup is showing.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = windows.getRootView(name).findViewById(id("lv_account_list"));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private int id(String name) {
        // View ids are looked up by name at run time through ResourceUtils.
        return ResourceUtils.getId(activity, name);
    }
}
