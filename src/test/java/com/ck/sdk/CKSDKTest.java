/*
 * Checks the SDK with no plugins loaded, called through CKSDK, CKUser, CKPay and CKShare as the
 * game would call it. It covers settings read from assets, a single init callback, login by
 * advertising id, payment decided in a tester dialog, and share and exit reporting at once. Each
 * test restarts the SDK, removes plugins before init and registers a Recorder that logs the game
 * listener's calls.
 */
package com.ck.sdk;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The SDK's jobs without any plugin, driven through CKSDK as the game does. */
@RunWith(RobolectricTestRunner.class)
public class CKSDKTest {

    private Application app;
    private Activity activity;
    private SdkTestSupport.Recorder game = new SdkTestSupport.Recorder();

    @Before
    public void start() throws Exception {
        app = SdkTestSupport.restart();
        // Runs before init, so init sees no plugins.
        SdkTestSupport.withoutPlugins();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CKSDK.getInstance().setSDKListener(game);
        CKSDK.getInstance().init(activity);
    }

    @After
    public void settle() throws Exception {
        // init's work on other threads ends before the next test starts
        await(() -> game.calls.contains("init"));
    }

    @Test
    public void settingsAndPluginListComeFromAssets() {
        // These values come from the assets; the upload interval 3 is the three minutes
        // BackendJobsTest idles for the event loop.
        assertEquals(101, CKSDK.getInstance().getCKAppID());
        assertEquals(7, CKSDK.getInstance().getCurrChannel());
        assertEquals("http://127.0.0.1:18080", CKSDK.getInstance().getOLHost());
        assertEquals(3, CKSDK.getInstance().getEventUploadInterval());
    }

    @Test
    public void initReachesTheGameOnceAfterTheHostCheck() throws Exception {
        await(() -> game.calls.contains("init"));
        // The wait and the idle give any late second init callback time to arrive, so the count
        // proves there was exactly one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.calls.stream().filter("init"::equals).count());
    }

    @Test
    public void loginWithoutUserPluginUsesTheAdvertisingId() throws Exception {
        // With no user plugin, login answers with the advertising id as both uid and token, and
        // with channel "7"; logout resets the user id to "unknow".
        CKUser.getInstance().login();
        await(() -> game.login != null);
        String aid = CKSDK.getInstance().getAID();
        assertEquals(aid, game.login.getUid());
        assertEquals(aid, game.login.getToken());
        assertEquals("7", game.login.getChannelId());
        assertEquals(aid, CKUser.getUserId());

        CKUser.getInstance().logout();
        assertTrue(game.calls.contains("logout"));
        assertEquals("unknow", CKUser.getUserId());
    }

    @Test
    public void payWithoutPayPluginAsksTheTesterForTheResult() throws Exception {
        // The tester dialog decides the outcome. The negative button hands the product to the
        // game's pay callback, and the positive one reports result 11 with the failure message and
        // clears the pay params.
        PayParams params = new PayParams();
        params.setProductId("gem_100");
        params.setProductName("100 gems");
        params.setPrice(990);

        CKPay.getInstance().pay(params);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gem_100", game.pay.getProductID());
        assertEquals("100 gems", game.pay.getProductName());

        // Reset so the await below waits for the second dialog rather than finding the first.
        ShadowAlertDialog.reset();
        CKPay.getInstance().pay(params);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.calls.contains("result 11 支付失败"));
        assertNull(CKPay.getInstance().getPayParams());
    }

    @Test
    public void shareAndExitWithoutPluginsReportAtOnce() throws Exception {
        List<String> seen = new ArrayList<>();
        // With no plugins, share reports success at once, and exit calls showExit so the game
        // shows its own dialog; share is seen first.
        CKShare.getInstance().share(new ShareParams(), new CKShare.ShareCallback() {
            public void onSuccess() {
                seen.add("shared");
            }

            public void onCancel() {
                seen.add("cancelled");
            }
        });
        CKSDK.getInstance().exitGame(new ExitIAPListener() {
            public void onFinish() {
                seen.add("finish");
            }

            public void showExit() {
                seen.add("game exit dialog");
            }

            public void onCancle() {
                seen.add("cancel");
            }
        });
        await(() -> seen.size() == 2);
        assertEquals("[shared, game exit dialog]", seen.toString());
    }
}
