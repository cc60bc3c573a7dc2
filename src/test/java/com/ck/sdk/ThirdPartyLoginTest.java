package com.ck.sdk;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ck.sdk.account.AccountTestBase;
import com.ck.sdk.account.BindJobsTest;
import com.ck.server.CKServer;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** GoogleLogin and FBLoginSDK, and GooglePlayUser as the game's user plugin, against the CK login. */
public class ThirdPartyLoginTest extends AccountTestBase {

    /**
     * Shared by both callbacks and the replacement callback in the recreation test; emptied one
     * entry at a time by result().
     */
    private final List<String> results = new ArrayList<>();

    private final GoogleLogin.GoogleLoginCallback googleCallback = new GoogleLogin.GoogleLoginCallback() {
        // Only the CK uid and token are recorded; the CK account and password are ignored.
        public void onSuccess(String userId, String token, String ckAccount, String ckPass) {
            results.add("success " + userId + " " + token);
        }

        public void onFailed() {
            results.add("failed");
        }
    };

    private final FBLoginSDK.FBLoginCallback fbCallback = new FBLoginSDK.FBLoginCallback() {
        public void onSuccess(String uid, String token, String ckacc, String ckpsw) {
            results.add("success " + uid + " " + token);
        }

        public void onFailed() {
            results.add("failed");
        }
    };

    /** The sign-in screen the login started, answered with the account (or cancelled when null). */
    private void signIn(String action, Intent account) throws InterruptedException {
        // The screen may be started only after asynchronous work, so this waits for it; the action
        // check confirms the right provider's screen was opened.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, screen.getAction());
        // A null account answers as RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(screen, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
    }

    private static Intent google(String id) {
        // An id token is included, since the CK login refuses an account without one, as
        // failedSignInsAndRefusedLogins shows.
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id).putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "id-token")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "player@example.com");
    }

    private String result() throws InterruptedException {
        // Waits with the main looper running, then removes the oldest entry, so each call consumes
        // exactly one result.
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void googleSignInLogsTheGameInAsTheSameCkAccountEachTime() throws Exception {
        SdkTestSupport.Recorder game = new SdkTestSupport.Recorder();
        // The Recorder is installed so the test can also see the login reported to the game's
        // listener.
        CKSDK.getInstance().setSDKListener(game);
        GoogleLogin.getInstance(activity, googleCallback).login();
        signIn(GoogleSignIn.ACTION_SIGN_IN, google("g-1"));
        String success = result();
        // The server started empty, so the one account there is the one this sign-in made.
        CKServer.Account account = server.accounts.values().iterator().next();
        assertEquals("success " + account.uid + " " + account.token, success);
        assertEquals(account.uid + " " + account.token, game.login.getUid() + " " + game.login.getToken());
        assertEquals(account.uid, com.ck.sdk.plugin.CKUser.getUserId());
        // Google's bind flag is 4; BindJobsTest shows Facebook adding 2 (giving 6) and Twitter
        // adding 8 (giving 14).
        assertEquals(4, account.bindState);

        GoogleLogin.getInstance(activity, googleCallback).login();
        signIn(GoogleSignIn.ACTION_SIGN_IN, google("g-1"));
        // Only the uid prefix is compared, so the token of the second login need not match the
        // first.
        assertTrue(result().startsWith("success " + account.uid + " "));
        // Signing in again with the same Google id makes no second account.
        assertEquals(1, server.accounts.size());
    }

    @Test
    public void facebookLoginGivesTheCkUidAndToken() throws Exception {
        FBLoginSDK.getInstance(activity, fbCallback).login();
        signIn(com.facebook.login.LoginManager.ACTION_LOGIN, new Intent()
                .putExtra(AccessToken.EXTRA_USER_ID, "fb-7").putExtra(AccessToken.EXTRA_TOKEN, "fb-token"));
        String success = result();
        CKServer.Account account = server.accounts.values().iterator().next();
        assertEquals("success " + account.uid + " " + account.token, success);
        // The account records the Facebook user id under the Facebook key.
        assertEquals("fb-7", account.thirdIds.get(CKServer.FACEBOOK));
    }

    @Test
    public void facebookLoginAfterTheActivityIsRecreatedStartsOnTheNewOneForTheNewCaller() throws Exception {
        // The monitor is added before any login, so every sign-in start is captured.
        List<Context> starters = BindJobsTest.signInStarters();
        FBLoginSDK.getInstance(activity, fbCallback).login();
        // The first login is cancelled on the original activity, so fbCallback gets "failed".
        signIn(com.facebook.login.LoginManager.ACTION_LOGIN, null);
        assertEquals("failed", result());
        Activity first = activity;
        activity = BindJobsTest.recreated(activity);
        // A new caller on the new activity; the "new caller" prefix shows the result reached this
        // callback and not fbCallback.
        FBLoginSDK.getInstance(activity, new FBLoginSDK.FBLoginCallback() {
            public void onSuccess(String uid, String token, String ckacc, String ckpsw) {
                results.add("new caller " + uid);
            }

            public void onFailed() {
                results.add("new caller failed");
            }
        }).login();
        signIn(com.facebook.login.LoginManager.ACTION_LOGIN, new Intent()
                .putExtra(AccessToken.EXTRA_USER_ID, "fb-7").putExtra(AccessToken.EXTRA_TOKEN, "fb-token"));
        String answer = result();
        assertEquals("new caller " + server.accounts.keySet().iterator().next(), answer);
        // The cancelled sign-in was started from the first activity, and the later one from the
        // recreated activity.
        assertEquals(Arrays.asList(first, activity), starters);
    }

    @Test
    public void failedSignInsAndRefusedLogins() throws Exception {
        // cancelled
        GoogleLogin.getInstance(activity, googleCallback).login();
        signIn(GoogleSignIn.ACTION_SIGN_IN, null);
        assertEquals("failed", result());
        FBLoginSDK.getInstance(activity, fbCallback).login();
        signIn(com.facebook.login.LoginManager.ACTION_LOGIN, null);
        assertEquals("failed", result());
        // refused by the CK login: no id token to verify the account
        GoogleLogin.getInstance(activity, googleCallback).login();
        // Same account extras as google(), but with an empty id token, so the CK login refuses it
        // and its message shows as a toast.
        signIn(GoogleSignIn.ACTION_SIGN_IN, google("g-2").putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, ""));
        assertEquals("failed", result());
        assertEquals("sign-in not verified", ShadowToast.getTextOfLatestToast());
        // network down
        server.stop();
        GoogleLogin.getInstance(activity, googleCallback).login();
        signIn(GoogleSignIn.ACTION_SIGN_IN, google("g-2"));
        assertEquals("failed", result());
        assertEquals(string("ck_account_network_anomaly"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.accounts.isEmpty());
        assertEquals(Collections.emptyList(), lua.callbacks);
        server = new CKServer(URI.create(CKSDK.getInstance().getOLHost()).getPort());
    }

    @Test
    public void googlePlayUserLogsTheGameInThroughGoogle() throws Exception {
        // The plugin map is private, so it is reached by reflection; GooglePlayUser is listed
        // under key 1, then CKUser is initialised again so it picks the plugin up.
        Field plugins = PluginFactory.class.getDeclaredField("supportedPlugins");
        plugins.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Integer, List<String>> config = (Map<Integer, List<String>>) plugins.get(PluginFactory.getInstance());
        config.put(1, Collections.singletonList(GooglePlayUser.class.getName()));
        com.ck.sdk.plugin.CKUser.getInstance().init();

        // Cleared so the callback indices below start at 0.
        lua.callbacks.clear();
        sdkLogin();
        // A cancelled Google sign-in ends the game's login as a failure.
        signIn(GoogleSignIn.ACTION_SIGN_IN, null);
        assertEquals("login 0 google login fail", nextCallback(0));

        // sdkLoginAgain waits a second, so CKUser does not treat this as a double tap.
        sdkLoginAgain();
        signIn(GoogleSignIn.ACTION_SIGN_IN, google("g-3"));
        // Index 1, after the failure callback at index 0.
        String login = nextCallback(1);
        CKServer.Account account = server.accounts.values().iterator().next();
        assertEquals("login 1 " + account.uid + " " + account.token, login);
        // Runs whatever the login left queued on the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
