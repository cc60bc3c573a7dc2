package com.ck.sdk;

import static com.ck.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ck.sdk.account.AccountTestBase;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.torvoto.channel.GetPurchaseLocal;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Lua lordBox through the Google Play pay plugin, the CK order, the store and the server's receipt check. */
public class GooglePlayPayTest extends AccountTestBase {

    /**
     * The store id that the server maps gem_100 to; the purchase screen must carry it as its item
     * id, and the price list is keyed by it.
     */
    private static final String SKU = "com.torvoto.gem100";

    @After
    public void emptyTheStore() {
        // These are static and outlive the test instance, so a purchase left here would be found
        // by the billing check at the next test's start.
        IabHelper.ownedPurchases.clear();
        IabHelper.storeProducts.clear();
        GetPurchaseLocal.sList = "";
    }

    private ShadowActivity.IntentForResult buy() throws Exception {
        // Without this mapping the server refuses the order, as the gem_999 case in orderFailures
        // shows.
        server.products.put("gem_100", SKU);
        lua.call("lordBox", "gem_100", "100 gems", "gems", "990", "ext", "", "", "role1", "", "s1", lua.callback("pay"));
        // The screen is started only after the order's round trip, so this polls while the main
        // looper runs; peek leaves the entry in place, and the get on the next line takes it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** What the store's purchase screen returns when the player pays. */
    private Intent paid(Intent purchaseScreen) throws Exception {
        // Item id and developer payload are copied from the started screen, so the receipt names
        // the same product and payload as the order the SDK made; the order id is fixed at GPA.1.
        String receipt = new JSONObject().put("orderId", "GPA.1").put("productId", purchaseScreen.getStringExtra(IabHelper.EXTRA_ITEM_ID))
                .put("developerPayload", purchaseScreen.getStringExtra(IabHelper.EXTRA_DEVELOPER_PAYLOAD)).toString();
        return new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, receipt).putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "sig");
    }

    @Test
    public void anUnpaidPurchaseFailsAfterTheOrderWasMade() throws Exception {
        // guestLogin returns the callback text, for example "login 1 <uid> <token>", so its third
        // space-separated word is the uid.
        String uid = guestLogin().split(" ")[2];
        // Count of callbacks before buying, so nextCallback(seen) returns the first one the
        // purchase produces.
        int seen = lua.callbacks.size();
        ShadowActivity.IntentForResult store = buy();
        assertEquals(SKU, store.intent.getStringExtra(IabHelper.EXTRA_ITEM_ID));
        // On a fresh server the first order is CK1, and it is already made for this user before
        // the purchase fails.
        assertEquals(uid, server.orders.get("CK1").getString("userId"));

        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals("pay 0 pay fail result.isFailure()", nextCallback(seen));
    }

    @Test
    public void aPaidPurchaseIsCheckedConsumedAndDelivered() throws Exception {
        guestLogin();
        int seen = lua.callbacks.size();
        ShadowActivity.IntentForResult store = buy();
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, paid(store.intent));
        assertEquals("pay 1 gem_100", nextCallback(seen));
        // The paid purchase was checked once and consumed, which leaves the store owning nothing.
        assertEquals(1, server.receipts.size());
        assertTrue(IabHelper.ownedPurchases.isEmpty());
    }

    @Test
    public void orderFailures() throws Exception {
        // No one is logged in yet, so the call fails at once and no order reaches the server.
        lua.call("lordBox", "gem_100", "100 gems", "gems", "990", "ext", "", "", "role1", "", "s1", lua.callback("pay"));
        assertEquals("pay 0 初始化失败", nextCallback(0));
        assertTrue(server.orders.isEmpty());

        guestLogin();
        int seen = lua.callbacks.size();
        // gem_999 was never put into server.products, so the order is refused and the server's
        // message shows as a toast.
        lua.call("lordBox", "gem_999", "999 gems", "gems", "99900", "ext", "", "", "role1", "", "s1", lua.callback("pay"));
        assertEquals("pay 0 获取订单失败", nextCallback(seen));
        assertEquals("unknown product", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiptCheckFailures() throws Exception {
        guestLogin();
        int seen = lua.callbacks.size();
        // refused: kept by the store, no callback
        ShadowActivity.IntentForResult store = buy();
        // With the order gone, the server refuses the receipt; the purchase then stays owned and
        // no callback is made.
        server.orders.clear();
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, paid(store.intent));
        // No callback is awaited here, so a fixed pause lets the background check finish, and idle
        // then runs what it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, IabHelper.ownedPurchases.size());
        assertEquals(seen, lua.callbacks.size());
        // Emptied so the next buy starts with nothing owned.
        IabHelper.ownedPurchases.clear();

        // -1: asked again, then accepted
        server.receiptChecksDeferred = 1;
        store = buy();
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, paid(store.intent));
        assertEquals("pay 1 gem_100", nextCallback(seen));
        assertEquals(0, server.receiptChecksDeferred);

        // accepted but the store can't consume it
        store = buy();
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, paid(store.intent));
        // Emptied right after the paid result, so when the accepted purchase is later consumed the
        // store has nothing to consume.
        IabHelper.ownedPurchases.clear();
        // seen + 1, because the deferred case above added exactly one callback.
        assertEquals("pay 0 消耗失败", nextCallback(seen + 1));
    }

    @Test
    public void anUnconsumedPurchaseIsCheckedAndConsumedAtTheNextStart() throws Exception {
        guestLogin();
        int seen = lua.callbacks.size();
        ShadowActivity.IntentForResult store = buy();
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        // Takes the failure callback of the cancelled screen.
        nextCallback(seen);
        // the store kept a purchase for that order, which the game never checked
        IabHelper.ownedPurchases.add(new Purchase(paid(store.intent).getStringExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA), "sig"));

        // A new start runs billing setup again, which finds the owned purchase, has the server
        // check it and consumes it.
        startGame();
        await(() -> IabHelper.ownedPurchases.isEmpty());
        assertEquals(1, server.receipts.size());
    }

    @Test
    public void thePriceListReachesLua() throws Exception {
        server.products.put("gem_100", SKU);
        // The price is given in micro-units, so 990000 reads as 0.99 USD.
        IabHelper.storeProducts.put(SKU, new SkuDetails(SKU, 990000, "USD"));
        // as at billing setup, now that the server and the store have the product
        GooglePlaySDK.getInstance().callBackCurrency();
        // Polls until getPurchaseLocal returns anything but the single empty string the emptied
        // list gives.
        await(() -> !lua.call("getPurchaseLocal").equals(Collections.singletonList("")));
        JSONObject prices = new JSONObject(lua.call("getPurchaseLocal").get(0));
        assertEquals("0.99", prices.getString("gem_100"));
        assertEquals("USD", prices.getString("code"));
    }
}
