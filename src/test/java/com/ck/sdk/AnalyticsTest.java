/*
 * Plays a guest login, a role event, a store visit and two purchases through the game's Lua calls,
 * then checks which events reach the Facebook and Firebase loggers. A second test checks that a
 * deferred app link sets the deep key. The loggers record into static lists, so each test clears
 * them afterwards; the Lua bridge, server and activity come from AccountTestBase.
 */
package com.ck.sdk;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.ck.sdk.account.AccountTestBase;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The game's events through CKAppEvents to the Facebook and Firebase analytics plugins. */
public class AnalyticsTest extends AccountTestBase {

    @After
    public void forget() {
        // Static lists and fields outlive the test, so without this a later test would see this
        // one's events, link and owned purchases.
        AppEventsLogger.loggedEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
        AppLinkData.deferredTargetUri = null;
        IabHelper.ownedPurchases.clear();
    }

    private static List<String> names(List<Pair<String, Bundle>> events) {
        List<String> names = new ArrayList<>();
        // Copies while holding the list's monitor, so an event added under the same lock on an SDK
        // thread cannot change the list mid-iteration.
        synchronized (events) {
            for (Pair<String, Bundle> event : events) {
                names.add(event.first);
            }
        }
        return names;
    }

    /**
     * Returns the Bundle of the latest event with that name, or null when there is none.
     */
    private static Bundle last(List<Pair<String, Bundle>> events, String name) {
        Bundle found = null;
        for (Pair<String, Bundle> event : events) {
            if (event.first.equals(name)) {
                found = event.second;
            }
        }
        return found;
    }

    private void purchase(boolean pays) throws Exception {
        // Counted before the call, so nextCallback waits for the callback this purchase produces
        // rather than an earlier one.
        int seen = lua.callbacks.size();
        server.products.put("gem_100", "com.torvoto.gem100");
        lua.call("lordBox", "gem_100", "100 gems", "gems", "990", "ext", "", "", "role1", "", "s1", lua.callback("pay"));
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Echoes the product id and developer payload from the store's intent, so the purchase
        // data matches the order the SDK started.
        Intent paid = new Intent().putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "sig").putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA,
                new JSONObject().put("productId", store.getStringExtra(IabHelper.EXTRA_ITEM_ID))
                        .put("developerPayload", store.getStringExtra(IabHelper.EXTRA_DEVELOPER_PAYLOAD)).toString());
        // A cancelled purchase returns no data.
        shadowOf(activity).receiveResult(store, pays ? Activity.RESULT_OK : Activity.RESULT_CANCELED, pays ? paid : null);
        nextCallback(seen);
    }

    @Test
    public void theGamesEventsReachBothPlugins() throws Exception {
        guestLogin();
        UserExtraData role = new UserExtraData();
        role.setRoleID("r1");
        role.setRoleLevel("1");
        // Role level "1" reappears as fb_level on the ck_create_user event asserted below.
        CKUser.getInstance().setEvent(101, "", role);
        lua.call("goStore");
        shadowOf(Looper.getMainLooper()).idle();
        purchase(true);
        purchase(false);

        // Only the paid purchase reaches Facebook, and no login event does; Firebase also gets
        // login and the cancelled purchase.
        assertEquals(Arrays.asList("ck_install", "fb_mobile_complete_registration", "ck_create_user", "ck_to_store",
                "fb_mobile_purchase"), names(AppEventsLogger.loggedEvents));
        Bundle purchase = last(AppEventsLogger.loggedEvents, "fb_mobile_purchase");
        // The price string "990" arrives as 9.9, that is, in hundredths of the unit.
        assertEquals("9.9", purchase.getString(AppEventsLogger.PARAMETER_VALUE_TO_SUM));
        assertEquals("CNY", purchase.getString(AppEventsLogger.PARAMETER_CURRENCY));
        assertEquals("1", last(AppEventsLogger.loggedEvents, "ck_create_user").getString("fb_level"));

        assertEquals(Arrays.asList("complete_registration", "login", "ck_create_user", "ck_to_store", "CK_Purchase",
                "ck_purchase_canceled"), names(FirebaseAnalytics.loggedEvents));
        Bundle paid = last(FirebaseAnalytics.loggedEvents, "CK_Purchase");
        assertEquals(9.9, paid.getDouble(FirebaseAnalytics.Param.PRICE), 1e-9);
        assertEquals("CK1", paid.getString(FirebaseAnalytics.Param.TRANSACTION_ID));
    }

    @Test
    public void theDeferredAppLinkBecomesTheDeepKey() throws Exception {
        assertEquals("", lua.call("getDeepKey").get(0));
        AppLinkData.deferredTargetUri = Uri.parse("https://torvoto.example/invite/spring42");
        startGame();
        assertEquals("spring42", lua.call("getDeepKey").get(0));
        assertTrue(names(AppEventsLogger.loggedEvents).contains("ck_install"));
    }
}
