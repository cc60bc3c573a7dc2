/*
 * Connects the CK SDK to Google Play in-app billing. initSDK stores the activity, reads the public
 * key and flags, hooks activity callbacks and starts the IabHelper setup. When setup succeeds,
 * iap_is_ok is set, unconsumed purchases are drained through the inventory listener, and localized
 * prices can be fetched for the currency listener. A payment first gets a server order, then
 * launches the Play purchase flow with "orderId;callBackUrl" as developer payload. The finished
 * purchase is posted to that URL with retries and consumed once the server returns resultCode 0.
 * The static mHelper, iap_is_ok and mParam tie these asynchronous steps together.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpPostUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaySDK extends CKSDKAdapter {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static GooglePlaySDK instance = null;
    static final String TAG = GooglePlaySDK.class.getSimpleName();
    private Activity mActivity;
    private PayParams mParam;
    /**
     * Becomes true only in the setup-success callback; pay, queryInventoryAsync and onDestroy
     * check it before using mHelper.
     */
    private boolean iap_is_ok = false;

    private static final String BASE_URL;
    static {
        // Resolved once when the class loads, so CKSDK must already hold its host and params by
        // then; a missing DomainSuffix falls back to "ck", giving host + "/ck".
        BASE_URL = CKSDK.getInstance().getOLHost() + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") != null ?
                CKSDK.getInstance().getSDKParams().getString("DomainSuffix") : "ck");
    }
    private static final String PaySDKName = "googleplay";
    private static final int TYPE_ONLINE = 1;
    static final String currencyNameKey = "currencyName";
    /**
     * The payCode entries from the init response; the currency thread writes them and reads them
     * back to map each SKU to its product id.
     */
    JSONArray array;

    private GooglePlaySDK() {
    }

    public static GooglePlaySDK getInstance() {
        if (instance == null) {
            instance = new GooglePlaySDK();
        }
        return instance;
    }

    //-----------------------------------SDK 接口-----------------------------------


    public void initSDK(Activity context, SDKParams params) {

        // Order matters here: parseSDKParams must fill base64EncodedPublicKey before
        // initChannelSDK builds the IabHelper with it.
        mActivity = context;
        parseSDKParams(params);
        setActivityCallback();
        initChannelSDK(context);
    }

    private int gameType;
    private String base64EncodedPublicKey = "";

    private int openCurrencyListener;

    private void parseSDKParams(SDKParams params) {
        // Read from shared preferences with default 0; a value of 1 sends pending purchases
        // through server verification and reports onPaySuccess after they are consumed.
        gameType = SPUtil.getInt(CKSDK.getInstance().getContext(), "game_type", 0);
        base64EncodedPublicKey = params.getString("publicKey");
        openCurrencyListener = params.getInt("openCurrencyListener");
    }

    /**
     * Static, and set to null on destroy; every billing call goes through it.
     */
    public static IabHelper mHelper;

    private void initChannelSDK(Activity Context) {

        //在开始阶段初始化
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        LogUtil.iT(TAG, "Starting setup.");
        // Setup completes asynchronously, and iap_is_ok is set only in this callback, while
        // onInitResult below is sent without waiting for it.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    LogUtil.i("test", "初始化google支付失败" + result);
                } else {
                    if (mHelper != null) {
                        iap_is_ok = true;
                        LogUtil.i("test", "初始化google支付成功");
                        // Picks up purchases left unconsumed from earlier sessions.
                        queryInventoryAsync();

                    // An openCurrencyListener value of 1 starts the price lookup right after
                    // setup.
                    if (openCurrencyListener == 1) {
                        callBackCurrency();
                    }
                }
            }
            }

        });

        CKSDK.getInstance().onInitResult(new InitResult());
    }

    /**
     * Retry counter for the init request in callBackCurrency; it allows one extra attempt.
     */
    private int time = 0;

    protected void callBackCurrency() {
        //开始获取货币单位
        if (CKPay.getInstance().getCurrencyListener() == null) {
            LogUtil.iT(TAG, "CurrencyListener is null ,please setCurrencyListener");
            return;
        }
        final RequestBean requestBean = new RequestBean();
        requestBean.addParam("idfa", CKSDK.getInstance().getAID());
        requestBean.addParam("payType", 141);
        requestBean.addParam("isPayCode", 1);
        requestBean.setApiUrl(BASE_URL + "/online/app/init");
        LogUtil.iT(TAG, "开始获取初始化参数，url=" + requestBean.getApiUrl());
        // The HTTP post and queryInventory(true, ...) both block, so the work runs on a new
        // thread, and CKPay.onCurrencySuccess is also called from that thread.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject result = HttpPostUtil.doHttpPostReturnJsonObject(mActivity, requestBean);
                    if (result != null && result.optJSONObject("result") != null
                            && result.optJSONObject("result").optInt("code", -1) == 0) {
                        time = 0;
                        //解析计费点列表，并查询各计费点的本地化价格
                        array = result.optJSONArray("payCode");
                        List<String> skuList = new ArrayList<String>();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                skuList.add(array.optJSONObject(i).optString("payCode"));
                            }
                        } else {
                            LogUtil.iT(TAG, "解析payCode 异常");
                            return;
                        }
                        // Blocking query that fetches SKU details for all payCodes in one call.
                        Inventory inventory = mHelper.queryInventory(true, skuList, null);
                        if (inventory != null) {
                            Map<String, SkuDetails> map = inventory.getmSkuMap();
                            if (map.size() <= 0) {
                                LogUtil.iT(TAG, "SkuDetails map 对象为空 ");
                                return;
                            }
                            JSONObject responeJson = new JSONObject();
                            String code = null;  //货币单位
                            for (int i = 0; i < array.length(); i++) {
                                String payCode = array.optJSONObject(i).optString("payCode");
                                String produceId = array.optJSONObject(i).optString("productid");
                                if (map.get(payCode) != null) {
                                    double priceAmountMicros = map.get(payCode).getPriceAmountMicros();
                                    // Play prices come in micros: 4990000 / 1000000 = 4.99, which
                                    // is formatted as "4.99" and keyed by the product id.
                                    priceAmountMicros = priceAmountMicros / 1000000;
                                    String price = String.format("%.2f", priceAmountMicros);
                                    if (!TextUtils.isEmpty(price)) {
                                        responeJson.put(produceId, String.format("%.2f", priceAmountMicros));
                                        // The currency code is overwritten on each matched SKU, so
                                        // the last matched one is what gets reported.
                                        code = map.get(payCode).getPriceCurrencyCode();
                                    } else {
                                        LogUtil.iT(TAG, "本地化金额获取失败" + "produceId=" + produceId);
                                    }
                                }
                            }
                            LogUtil.iT(TAG, "货币单位 " + "code==" + code);
                            // Sent only when every payCode produced a price, meaning the key count
                            // equals the array length; a SKU without details or a repeated
                            // productid makes the counts differ, and nothing is sent.
                            if (code != null && responeJson.names() != null && responeJson.names().length() == array.length()) {
                                responeJson.put("code", code);
                                LogUtil.iT(TAG, "货币单位查询响应to cp：" + responeJson.toString());
                                CKPay.getInstance().onCurrencySuccess(responeJson);
                            } else {
                                LogUtil.iT(TAG, "货币单位查询  不完整：" + "responeJson = " + responeJson.toString());
                                LogUtil.iT(TAG, "array.length()" + "= " + array.length());
                                if(responeJson.names()!=null) {
                                    LogUtil.iT(TAG, "responeJson.names().length()" + "=" + responeJson.names().length());
                                }
                            }
                        } else {
                            LogUtil.iT(TAG, "Inventory 为空");
                        }
                    } else {
                        LogUtil.iT(TAG, "获取初始化参数失败");
                        // On the first failure, time goes from 0 to 1 and the method runs again on
                        // a fresh thread; a second failure resets time to 0 and stops.
                        if (time < 1) {
                            time++;
                            callBackCurrency();
                        } else {
                            time = 0;
                        }
                    }
                } catch (IabException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    private HashMap<String, HashMap<String, String>> goodsHashMap = new HashMap<String, HashMap<String, String>>();

    /**
     * Request code for the purchase-flow activity, whose result comes back through
     * onActivityResult.
     */
    static final int RC_REQUEST = 10001;
    private void queryInventoryAsync() {
        LogUtil.iT(TAG, "查询未消耗 mHelper.queryInventoryAsync 方法");
        try {
            // Skipped if setup has not succeeded; if another async operation is running, IabHelper
            // throws and the query is only logged.
            if (iap_is_ok && mHelper != null) {
             mHelper.queryInventoryAsync(mGotInventoryListener);
            }
            } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.iT(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    /*------------------------------Google Login------------------------------*/
    @Override
    public void login() {
        // The success callback does nothing here; only a failure is reported, via onLoginFail.
        GoogleLogin.getInstance(CKSDK.getInstance().getContext(), new GoogleLogin.GoogleLoginCallback() {
            public void onSuccess(String userId, String token, String ckAccount, String ckPass) {
            }

            public void onFailed() {
                onLoginFail("google login fail");
            }
        }).login();
    }

    /*------------------------------Google Pay------------------------------*/
    /*---------------------------- Pay------------------------------*/
    public void pay(final PayParams data) {
        LogUtil.iT(TAG, "id=" + data.getProductId() + ";price=" + data.getPrice());
        mParam = data;
        // Billing must be set up and the activity known; otherwise the payment fails at once.
        if (iap_is_ok && mActivity != null && mHelper != null) {
            RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, 141, mParam);
            // Server callback URL for this channel, built from the online host, the channel name
            // and a fixed version segment.
            String notifyUrl = CKSDK.getInstance().getOLHost() + "/netpay/callback/" + PaySDKName + "/" + "1.3.0" + "/";
            requestBean.addParam("notifyUrl", notifyUrl);
            // If the request carries the placeholder user id "unknow", the id stored under USER_ID
            // is used instead; if that is also missing, the payment fails.
            if ("unknow".equals(requestBean.getParam("userId"))) {
                String userID = SPUtil.getString(mActivity,
                        "USER_ID", "unknow");
                requestBean.addParam("userId", userID);
            }
            if ("unknow".equals(requestBean.getParam("userId"))) {
                onPayFail("初始化失败");
            } else {
                // Requests the order from the server in the background.
                new GetOrderHttpAsyncTask(mActivity, requestBean).execute(requestBean);
            }
        } else {
            LogUtil.iT(TAG, "初始化失败");
            onPayFail("初始化失败");
        }

    }

    @Override
    public void parseOrderInfo(RequestBean chargeChannel, HashMap<String, String> result) {
        // Fields of the server order: payCode is used as the Play SKU, and callBackUrl as the
        // verification endpoint.
        String payCode = result.get("payCode");
        String orderId = result.get("orderId");
        String cpUrl = result.get("callBackUrl");
        if (mParam != null) {
            mParam.setOrderID(orderId);
        }
        if (TextUtils.isEmpty(payCode)) {
            LogUtil.iT(TAG, "服务端返回payCode 为空，请检查计费点是否配置");
            onPayFail("payCode is null");
        } else {
            // The payload "orderId;callBackUrl" travels with the purchase and is split again in
            // sendPurchaseDataToServer, which needs exactly two parts, so neither value may
            // contain a semicolon.
            payGoogleBilling(payCode, orderId + ";" + cpUrl);

        }
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i("test", "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {

                // For response -1030, a localized hint is shown before the failure is reported.
                if (result.getResponse() == -1030) {
                    if (mActivity != null) {
                        Toast.makeText(mActivity, UniR.getStringId(mActivity, "google_service_err_tip"), Toast.LENGTH_SHORT).show();

                    }
                }


                onPayFail("pay fail result.isFailure()");
                return;
            }
            //支付成功与服务器校验
            sendPurchaseDataToServer(purchase);
        }
    };

    private void payGoogleBilling(String productId, String extData) {
        LogUtil.iT("sku", productId);
        try {
            // The result comes back to mPurchaseFinishedListener through the helper's handling in
            // onActivityResult; if another async operation is running, the exception is only
            // printed.
            mHelper.launchPurchaseFlow(mActivity, productId, RC_REQUEST,
                    mPurchaseFinishedListener, extData);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }

    }


    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                LogUtil.iT("", "Failed to query inventory: " + result.getMessage());
                return;
            } else {
                LogUtil.iT(TAG, "Query inventory finished. inventory.getAllPurchases() " + inventory.getAllPurchases());
                LogUtil.iT(TAG, "Query inventory was successful");
                // Only the first unconsumed purchase is handled per query; a successful consume
                // triggers a new query, which picks up the next one.
                if (inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0) {
                    Purchase purchase = inventory.getAllPurchases().get(0);
                    // With game_type 1 the purchase is verified with the server before it is
                    // consumed; otherwise it is consumed directly.
                    if (gameType == 1) {
                        sendPurchaseDataToServer(purchase);
                    } else {
                        consumeAsync(purchase);
                    }
                }
            }
        }
    };


    private void consumeAsync(Purchase purchase) {
        LogUtil.iT("sku", "开始去调用gp消耗方法consumeAsync");
        try {
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                LogUtil.iT("成功消耗", "可以发道具啦");
                // mParam holds the params of the last pay call, so onPaySuccess fires only for
                // game_type 1 and only after pay has run in this session.
                if (gameType == 1 && mParam != null) {
                   GooglePlaySDK.this.onPaySuccess(mParam);
                }
                // Re-querying continues the chain until no unconsumed purchases remain.
                queryInventoryAsync();

            } else {
                onPayFail("消耗失败");
            }
        }
    };

    private void sendPurchaseDataToServer(Purchase purchase) {
        String[] notifyUrlAndOrderId = null;
        HashMap<String, String> mRequestKeyMap = new HashMap<String, String>();
        // parseOrderInfo set the payload as "orderId;callBackUrl"; exactly two parts means index 1
        // is the verification URL.
        notifyUrlAndOrderId = purchase.getDeveloperPayload().split(";");
        LogUtil.iT(TAG, "developerPayload " + notifyUrlAndOrderId);
        if (notifyUrlAndOrderId.length == 2) {
            LogUtil.iT(TAG, "new PayRunnable ");
            PayRunnable threadRunable = new PayRunnable(notifyUrlAndOrderId[1], mActivity, purchase);
            new Thread(threadRunable).start();
        } else {
            // Any other payload shape skips verification and consumes at once.
            consumeAsync(purchase);
        }

    }

    /**
     * Posts one purchase to the callback URL and reschedules itself on its own scheduler while the
     * server asks for a retry or gives no reply.
     */
    class PayRunnable implements Runnable {
        public String mCallBack;
        public Context mContext;
        Purchase mPurchase;
        HashMap<String, String> mRequestKeyMap;
        private ScheduledExecutorService schedule = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());
        /**
         * Also serves as the retry delay in seconds; it starts at 1 and is incremented before each
         * reschedule.
         */
        private long time = 1;
        private JSONObject returnJson = null;

        public PayRunnable(String callBack, Context context, Purchase purchase) {
            this.mCallBack = callBack;
            this.mContext = context;
            this.mPurchase = purchase;
        }

        public void run() {
            try {
                LogUtil.iT(TAG, "mCallBack " + mCallBack);
                JSONObject jsonObject = new JSONObject();
                // The body holds the purchase's original JSON as "validation" and Play's signature
                // as "sign".
                jsonObject.put("validation", this.mPurchase.getOriginalJson());
                jsonObject.put("sign", this.mPurchase.getSignature());
                LogUtil.iT(TAG, "jsonObject.toString() == " + jsonObject.toString());
                returnJson = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, mCallBack, jsonObject.toString());
                if (returnJson != null) {
                    // A resultCode other than -1 or 0 ends this attempt with neither a retry nor a
                    // consume.
                    int resultCode = returnJson.getInt("resultCode");
                    // -1 is treated as a retry: delays run 2, 3, 4 and 5 seconds, and on the fifth
                    // failed attempt time reaches 6 and the scheduler shuts down.
                    if (resultCode == -1) {
                        System.out.println("time=" + time);
                        time++;
                        Log.i("test", "间隔" + time + "秒在请求");
                        if (time >= 6) {
                            schedule.shutdown();
                            schedule = null;
                        } else {
                            schedule.schedule(this, time, TimeUnit.SECONDS);
                        }

                    } else if (resultCode == 0) {
                        Log.i("test", "通知服务器成功");
                        // consumeAsync runs on the main thread rather than on this worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                GooglePlaySDK.this.consumeAsync(mPurchase);
                            }
                        });
                    }
                } else {
                    LogUtil.iT(TAG, "server error;returnJson is null，重新定时发送");
                    // A null reply gets the same 2 to 5 second backoff as resultCode -1 and the
                    // same stop once time reaches 6.
                    time++;
                    if (time >= 6) {
                        schedule.shutdown();
                        schedule = null;
                    } else {
                        LogUtil.iT(TAG, "间隔" + time + "秒在请求");
                        schedule.schedule(this, time, TimeUnit.SECONDS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

   // -----------------------------------Activity生命周期相关回调-----------------------------------

    BroadcastReceiver myBroadcastReceiver ;
    private void setActivityCallback() {
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The helper claims billing results for its request code, and super is called only
                // when it did.
                if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }

            @Override
            public void onResume() {
                if (myBroadcastReceiver != null && mActivity != null) {
                    IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(myBroadcastReceiver, promoFilter);
                }
            }

            @Override
            public void onPause() {
                if (myBroadcastReceiver != null && mActivity != null) {
                    mActivity.unregisterReceiver(myBroadcastReceiver);
                }
            }

            @Override
            public void onDestroy() {
                // Disposes only after a successful setup; setting mHelper to null makes later pay
                // calls fail as uninitialized.
                if (mHelper != null && iap_is_ok) {
                    try {
                        mHelper.dispose();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    mHelper = null;
                }
            }
        }
        );
    }

}
