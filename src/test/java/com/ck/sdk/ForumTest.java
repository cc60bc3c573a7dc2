package com.ck.sdk;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;

import com.ck.sdk.account.AccountTestBase;
import com.naver.glink.android.sdk.Glink;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/** Lua showForum through the account plugin to NaverCafeSDK and the Naver Cafe SDK's entry point. */
public class ForumTest extends AccountTestBase {

    @After
    public void closeTheCafe() {
        Glink.homeShown = false;
        Glink.widgetShown = false;
        Glink.videoWritePath = null;
        Compatibility.clearOverrides();
    }

    @Test
    public void theForumOpensAndItsWidgetComesBackWhenItCloses() throws Exception {
        assertEquals(Collections.singletonList("true"), lua.call("isSupportForum"));
        lua.call("showForum");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Glink.homeShown);
        assertEquals("local", Glink.clientId);
        // The client id and cafe id come from the settings.
        assertEquals(1, Glink.cafeId);

        // Closing the cafe home brings the floating widget back.
        Glink.stop();
        assertTrue(Glink.widgetShown);
        assertFalse(Glink.homeShown);

        // the widget's screenshot button asks for the screen capture
        Glink.clickWidgetScreenshot();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        MediaProjectionManager projections = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(projections.createScreenCaptureIntent().getComponent(), capture.getComponent());

        // the player grants it: the screen is mirrored to one display, and a second tap keeps it to one (as the game
        // targets API 29, the capture needs no projection callback; Robolectric would ask for one)
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
        DisplayManager displays = activity.getSystemService(DisplayManager.class);
        // The capture adds one virtual display, so displays are counted before and after.
        int before = displays.getDisplays().length;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, grantedCapture());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, displays.getDisplays().length);
        // A second tap while capturing must not create another display.
        Glink.clickWidgetScreenshot();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, displays.getDisplays().length);

        // Finishing a recording hands its path to Glink and reopens the cafe home.
        Glink.finishRecord("/sdcard/record.mp4");
        assertEquals("/sdcard/record.mp4", Glink.videoWritePath);
        assertTrue(Glink.homeShown);
    }

    /** The capture screen's answer when the player grants it: a media projection the system hands over. */
    private static Intent grantedCapture() {
        // Methods returning boolean answer true, methods returning int echo their first argument
        // (or 0 when there is none), and all others return null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> method.getReturnType() == boolean.class
                        ? Boolean.TRUE : method.getReturnType() == int.class ? (args == null ? 0 : args[0]) : null);
        Binder token = new Binder();
        // attachInterface makes queryLocalInterface return the proxy, so the projection is used
        // in-process with no remote call.
        token.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        // MediaProjectionManager reads the projection's binder from this extra.
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }
}
