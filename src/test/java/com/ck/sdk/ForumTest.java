package com.ck.sdk;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.ck.sdk.account.AccountTestBase;
import com.naver.glink.android.sdk.Glink;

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
    }

    @Test
    public void theForumOpensAndItsWidgetComesBackWhenItCloses() throws Exception {
        assertEquals(Collections.singletonList("true"), lua.call("isSupportForum"));
        lua.call("showForum");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Glink.homeShown);
        assertEquals("local", Glink.clientId);
        assertEquals(1, Glink.cafeId);

        Glink.stop();
        assertTrue(Glink.widgetShown);
        assertFalse(Glink.homeShown);

        // the widget's screenshot button asks for the screen capture (Robolectric has no MediaProjection to grant)
        Glink.clickWidgetScreenshot();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        MediaProjectionManager projections = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(projections.createScreenCaptureIntent().getComponent(), capture.getComponent());

        Glink.finishRecord("/sdcard/record.mp4");
        assertEquals("/sdcard/record.mp4", Glink.videoWritePath);
        assertTrue(Glink.homeShown);
    }
}
