/*
 * Covers what a logged-in guest can do from the account centre, which Lua's showUserCenter opens.
 * The guest can bind a CK, Google, Facebook or Twitter account, log out, and log in again through
 * a third-party row of the login dialog. The player's part is clicks on dialog views; the
 * overridden click first asserts that the view is shown. Sign-in screens are answered by signIn,
 * with intents built by google, facebook and twitter. networkIdle waits until OkHttp has no call
 * running or queued, which lets accountTab see the forced-bind answer and lets each test end
 * without calls still out. recreated and signInStarters are static and are also used by
 * ThirdPartyLoginTest.
 */
package com.ck.sdk.account;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ansca.corona.CoronaEnvironment;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.widget.AccountCenterDialog;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.BindCKAccountDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.RegisterTipsDialog;
import com.ck.sdk.account.widget.SwitchAccountTipsDialog;
import com.ck.server.CKServer;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.torvoto.activity.GameActivity;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Binding a guest to a CK, Google, Facebook or Twitter account; logging in with one; the account centre. */
public class BindJobsTest extends AccountTestBase {

    @Test
    public void guestBindsToACKAccountFromTheAccountCentre() throws Exception {
        guestLogin();
        CKServer.Account guest = server.accounts.values().iterator().next();
        // The test expects binding to leave exactly one picture in the public Pictures folder,
        // checked at the end, so write permission is granted first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(bindDialog(accountTab()), "ll_bind_ckaccount");
        BindCKAccountDialog dialog = showing(BindCKAccountDialog.class);
        type(dialog, "et_bind_ck_email", "hero@example.com");
        click(dialog, "bt_bind_ck_getcode");
        // Asking for a code makes the server store one for that e-mail; the test waits for it,
        // then types it in.
        await(() -> server.emailCodes.containsKey("hero@example.com"));
        type(dialog, "et_bind_cK_account", "hero01");
        type(dialog, "et_bind_ck_password", "secret1");
        type(dialog, "et_bind_ck_code", server.emailCodes.get("hero@example.com"));
        click(dialog, "bt_bind_ck_confirm");
        await(() -> string("ck_account_bind_success").equals(toast()));
        // Runs main-looper tasks posted up to 200 ms ahead, after which the dialog is expected to
        // be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
        assertEquals("hero01", guest.name);
        // Binding a CK account renames the guest and sets the bind state to 1.
        assertEquals(1, guest.bindState);
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, shots.length);
    }

    @Test
    public void guestBindsToGoogleFacebookAndTwitterFromTheAccountCentre() throws Exception {
        guestLogin();
        CKServer.Account guest = server.accounts.values().iterator().next();
        AccountCenterDialog centre = accountTab();
        // Each bind adds its own flag: Google 4, then Facebook 2 for 6, then Twitter 8 for 14; the
        // Twitter row is a button, not an ll_ row.
        bind(centre, "ll_bind_gglogin", google("g-1"));
        assertEquals(4, guest.bindState);
        bind(centre, "ll_bind_fblogin", facebook("f-1"));
        assertEquals(6, guest.bindState);
        bind(centre, "bt_bind_twlogin", twitter(77));
        assertEquals(14, guest.bindState);
        // Reopened, the bind dialog shows each platform as bound.
        BindAccountDialog dialog = bindDialog(centre);
        assertEquals(string("ck_account_bound_google"), text(dialog, "tv_bind_gglogin"));
        assertEquals(string("ck_account_bound_fb"), text(dialog, "tv_bind_fblogin"));
        assertEquals(string("ck_account_bound_tw"), text(dialog, "bt_bind_twlogin"));
    }

    @Test
    public void afterLogoutGoogleFacebookAndTwitterLogInANewAccountThenTheSameOne() throws Exception {
        guestLogin();
        // Each row gives the login-dialog row, the sign-in answer, the server's key for the
        // platform, and the id expected there; the Twitter id 77 is stored as "77".
        Object[][] platforms = {{"ll_switch_gglogin", google("g-1"), CKServer.GOOGLE, "g-1"},
                {"ll_switch_fblogin", facebook("f-1"), CKServer.FACEBOOK, "f-1"},
                {"bt_switch_twlogin", twitter(77), CKServer.TWITTER, "77"}};
        for (Object[] p : platforms) {
            String first = thirdPartyLogin((String) p[0], (Intent) p[1]);
            // reduce keeps the last account the map iterates, taken as the one this login made.
            CKServer.Account account = server.accounts.values().stream().reduce((a, b) -> b).get();
            assertEquals(p[3], account.thirdIds.get(p[2]));
            assertEquals("login 1 " + account.uid + " " + account.token, first);
            // Logging in again with the same third-party id lands on the same account.
            String again = thirdPartyLogin((String) p[0], (Intent) p[1]);
            assertEquals("login 1 " + account.uid + " " + account.token, again);
        }
        // The guest plus one new account for each of the three platforms.
        assertEquals(4, server.accounts.size());
    }

    @Test
    public void accountCentreOpensOnTheKefuPageThenTheAccountTabOffersRegistering() throws Exception {
        guestLogin();
        String uid = server.accounts.keySet().iterator().next();
        lua.call("showUserCenter");
        AccountCenterDialog centre = showing(AccountCenterDialog.class);
        WebView kefu = view(centre, "layoutCkKefu");
        assertEquals(View.VISIBLE, kefu.getVisibility());
        assertEquals(View.GONE, view(centre, "rl_account_center").getVisibility());
        String url = shadowOf(kefu).getLastLoadedUrl();
        // The help page is loaded from the OL host's /kf/index.html, with the user id among its
        // query parameters.
        assertTrue(url, url.startsWith(CKSDK.getInstance().getOLHost() + "/kf/index.html#?"));
        assertTrue(url, url.contains("&userId=" + uid + "&"));
        // btn_right switches from the help page to the account tab; accountTab uses the same
        // click.
        click(centre, "btn_right");
        assertEquals(View.GONE, kefu.getVisibility());
        assertEquals(View.VISIBLE, view(centre, "rl_account_center").getVisibility());
        click(centre, "ll_center_register_account");
        int seen = lua.callbacks.size();
        // Confirming registration logs the game out and finishes the activity.
        click(showing(RegisterTipsDialog.class), "bt_registertips_confirm");
        assertEquals("logout 1", nextCallback(seen));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggingOutAGuestWarnsAndOffersSwitchingUnlessBindingIsForced() throws Exception {
        guestLogin();
        // Set before the centre opens, because accountTab waits for the centre's query that reads
        // this flag.
        server.forcedBind = true;
        AccountCenterDialog centre = accountTab();
        click(centre, "ll_center_logout");
        SwitchAccountTipsDialog tips = showing(SwitchAccountTipsDialog.class);
        // With binding forced, the tips offer no switch button.
        assertEquals(View.GONE, view(tips, "bt_switch_tips_switch").getVisibility());
        click(tips, "ivCkAccountClose");
        click(centre, "imageCkAccountBack");
        server.forcedBind = false;
        // A newly opened centre asks again and now sees binding as optional.
        centre = accountTab();
        click(centre, "ll_center_logout");
        tips = showing(SwitchAccountTipsDialog.class);
        assertEquals(View.VISIBLE, view(tips, "bt_switch_tips_switch").getVisibility());
        int seen = lua.callbacks.size();
        click(tips, "bt_switch_tips_switch");
        assertEquals("logout 1", nextCallback(seen));
        assertFalse(centre.isShowing());
        // After the logout, a new login shows the login dialog instead of logging the guest back
        // in.
        sdkLoginAgain();
        showing(LoginDialog.class);
    }

    @Test
    public void loggingOutABoundAccountNeedsNoWarning() throws Exception {
        guestLogin();
        AccountCenterDialog centre = accountTab();
        bind(centre, "ll_bind_gglogin", google("g-1"));
        int seen = lua.callbacks.size();
        click(centre, "ll_center_logout");
        assertEquals("logout 1", nextCallback(seen));
        assertFalse(centre.isShowing());
        sdkLoginAgain();
        showing(LoginDialog.class);
    }

    @Test
    public void bindingFailsWhenSignInIsCancelledTheIdIsTakenOrTheServerIsDown() throws Exception {
        guestLogin();
        CKServer.Account guest = server.accounts.values().iterator().next();
        // A second account already holds the Google id g-taken, so binding that id must fail.
        CKServer.Account other = new CKServer.Account();
        other.uid = "900001";
        other.thirdIds.put(CKServer.GOOGLE, "g-taken");
        server.accounts.put(other.uid, other);
        BindAccountDialog dialog = bindDialog(accountTab());

        click(dialog, "ll_bind_gglogin");
        // A cancelled sign-in changes nothing, and the same row can be clicked again.
        signIn(Activity.RESULT_CANCELED, null);
        click(dialog, "ll_bind_gglogin");
        signIn(Activity.RESULT_OK, google("g-taken"));
        await(() -> "already bound to another account".equals(toast()));
        server.stop();
        click(dialog, "ll_bind_gglogin");
        signIn(Activity.RESULT_OK, google("g-1"));
        // Waits for the failed call to the stopped server; the dialog stays open, the bind state
        // stays 0, and the row keeps its unbound text.
        networkIdle();
        assertTrue(dialog.isShowing());
        assertEquals(0, guest.bindState);
        assertEquals(string("ck_account_bind_google"), text(dialog, "tv_bind_gglogin"));
    }

    @Test
    public void afterTheGameActivityIsRecreatedThirdPartyLoginAndBindingRunOnTheNewOne() throws Exception {
        // The monitor is registered first, so both sign-in starts below are recorded.
        List<Context> starters = signInStarters();
        guestLogin();
        bindDialog(accountTab());
        lua.call("logout");
        sdkLoginAgain();
        showing(LoginDialog.class);
        // Logout and the login dialog happen before recreation, so the login below runs after the
        // activity has changed.
        activity = recreated(activity);
        // The logout callback is registered again from the new activity.
        lua.call("setSdkLogout", lua.callback("logout"));
        // Only dialogs shown from here on are checked against the new activity.
        int shown = ShadowDialog.getShownDialogs().size();
        String login = thirdPartyLogin("ll_switch_gglogin", google("g-1"));
        CKServer.Account account = server.accounts.values().stream().reduce((a, b) -> b).get();
        assertEquals("login 1 " + account.uid + " " + account.token, login);
        bind(accountTab(), "ll_bind_fblogin", facebook("f-1"));
        assertEquals(6, account.bindState);
        // The Google login and the Facebook bind were both started from the recreated activity.
        assertEquals(Arrays.asList(activity, activity), starters);
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            // Each later dialog's context wraps the new activity.
            assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        }
    }

    /** The player can only click what is shown. */
    @Override
    protected void click(Dialog dialog, String id) {
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(id + " is shown", view(dialog, id).isShown());
        super.click(dialog, id);
    }

    /** No account call of this test is left to answer into the next one. */
    @After
    public void settle() throws Exception {
        // JUnit runs this before the base class's After method, so calls finish before the server
        // is stopped.
        networkIdle();
    }

    /** Lua showUserCenter, once the centre has heard whether binding is forced; then its account tab. */
    private AccountCenterDialog accountTab() throws Exception {
        lua.call("showUserCenter");
        AccountCenterDialog centre = showing(AccountCenterDialog.class);
        networkIdle();
        // Opens on the help page; this click switches to the account tab.
        click(centre, "btn_right");
        return centre;
    }

    private BindAccountDialog bindDialog(AccountCenterDialog centre) throws Exception {
        click(centre, "ll_center_bind_account");
        return showing(BindAccountDialog.class);
    }

    /** Binds through that row of the bind dialog with the sign-in result given. */
    private void bind(AccountCenterDialog centre, String row, Intent signedIn) throws Exception {
        BindAccountDialog dialog = bindDialog(centre);
        click(dialog, row);
        signIn(Activity.RESULT_OK, signedIn);
        // A closed bind dialog marks a finished bind; if the bind fails, this wait times out after
        // ten seconds.
        await(() -> !dialog.isShowing());
    }

    /** Lua logout, then sdkLogin and that row of the login dialog; returns the game's login callback. */
    private String thirdPartyLogin(String row, Intent signedIn) throws Exception {
        int seen = lua.callbacks.size();
        // Waits for the logout callback at seen, so the login callback is expected at seen + 1.
        lua.call("logout");
        assertEquals("logout 1", nextCallback(seen));
        sdkLoginAgain();
        click(showing(LoginDialog.class), row);
        signIn(Activity.RESULT_OK, signedIn);
        return nextCallback(seen + 1);
    }

    /** The game's activity is recreated (destroyed, a new one started); returns the new one. */
    public static GameActivity recreated(Activity old) {
        // recreate destroys the activity and starts a new one when the main looper runs;
        // CoronaEnvironment then returns the current activity.
        old.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return (GameActivity) CoronaEnvironment.getCoronaActivity();
    }

    /** The activities that the sign-in screens are started from, as the system sees them. */
    public static List<Context> signInStarters() {
        List<Context> starters = new ArrayList<>();
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                starters.add(who);
                return null;
            }
        });
        return starters;
    }

    /** The sign-in activity started last hands back its result. */
    private void signIn(int resultCode, Intent data) {
        // Unlike ThirdPartyLoginTest.signIn, this does not wait: the click before it has already
        // run the looper, so the screen must already be started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no account call is on its way and the main thread has handled the answers. */
    private void networkIdle() throws Exception {
        // The client field is private, so it is reached by reflection; the wait ends only when
        // running plus queued calls is 0, and idle then handles the answers.
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(OkHttpUtils.getInstance())).dispatcher();
        await(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(BindAccountDialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static Intent google(String id) {
        // The id token is "t-" plus the id, so it is never empty.
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id).putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "t-" + id);
    }

    private static Intent facebook(String id) {
        return new Intent().putExtra(AccessToken.EXTRA_USER_ID, id).putExtra(AccessToken.EXTRA_TOKEN, "t-" + id);
    }

    private static Intent twitter(long id) {
        // Twitter's user id is a long, and the sign-in answer also carries a name, a token and a
        // token secret.
        return new Intent().putExtra(TwitterLoginButton.EXTRA_USER_ID, id).putExtra(TwitterLoginButton.EXTRA_USER_NAME, "tw")
                .putExtra(TwitterLoginButton.EXTRA_TOKEN, "t").putExtra(TwitterLoginButton.EXTRA_TOKEN_SECRET, "s");
    }
}
