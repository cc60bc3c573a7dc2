/*
 * CKSDK is one shared object that connects the host app, its plugins and the game's listeners. The
 * app lifecycle must call onAppAttachBaseContext first: it loads the plugin params and meta-data
 * and creates the proxy application listener, which onAppCreate and onAppConfigurationChanged then
 * drive. init(Activity) sets up the user, pay and share plugins and registers a host-check
 * observer before starting the check. When the check finishes, the ad ID is resolved from cache or
 * fetched in the background, and onInitRequestPermissonResult then starts event tracking and the
 * upload task and notifies listeners. Result callbacks go out to every ICKSDKListener, and
 * activity lifecycle calls go to every IActivityCallback.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.AdvertisingIdClient;
import com.ck.sdk.utils.CKCache;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.MyHostObserver;
import com.ck.sdk.utils.MyHostObserverUtil;
import com.ck.sdk.utils.MyHostOvservalble;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.BaseAsyncTask;
import com.ck.sdk.utils.net.GetActivitiesHttpAsyncTask;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKSDK {

    private static String TAG = CKSDK.class.getSimpleName();

    private static CKSDK instance;
    private Application application;
    /**
     * Set by init; the host lookups, activity-list requests, ad ID task and upload handler all
     * read it, so they need init to have run first.
     */
    private Activity context;// 上下文对象
    private Bundle metaData;//包含文件注册
    private int channel;//渠道id
    /**
     * Filled in onAppAttachBaseContext; the getters below use their own defaults while it is null
     * or lacks the key.
     */
    private SDKParams developInfo;// 相关参数集合

    /**
     * Listeners are notified in the order they were registered; setSDKListener ignores null and
     * duplicate entries.
     */
    private List<ICKSDKListener> listeners;
    private List<IActivityCallback> activityCallbacks;

    /**
     * Stays null until the first setPayListActivityCallbacks call, so payListResume and
     * payListStop check for null first.
     */
    private List<IActivityCallback> payListActivityCallbacks;
    private List<IApplicationListener> applicationListeners;

    private Handler mainThreadHandler;

    private static final String DEFAULT_PKG_NAME = "com.ck.sdk";
    private static final String APP_CHANNEL_NAME = "CK_Channel_Application";

    private JSONArray result;
    private String sdkUserID = null;
    private int count = 10;
    /**
     * When this is false, release records an exit event before the activity callbacks are
     * destroyed.
     */
    public boolean haveExit = false;
    private int sec = 60;
    /**
     * "unknowAid" marks the ad ID as unresolved, and getAID falls back when it still holds that
     * value.
     */
    private String AID = "unknowAid";
    // 开始获取广告ID的时间
    long adIdStartTime = 0L;

    /**
     * The handler is bound to the main looper here, so runOnMainThread posts through it rather
     * than through the Activity.
     */
    private CKSDK() {
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static CKSDK getInstance() {
        if (instance == null) {
            instance = new CKSDK();
        }
        return instance;
    }

    /**
     * Loads the params through PluginFactory on first use and falls back to an empty SDKParams, so
     * it never returns null. The field getters below read developInfo directly and do not trigger
     * this load.
     */
    public SDKParams getSDKParams() {

        if (developInfo == null) {
            developInfo = PluginFactory.getInstance().getSDKParams(context);
            if (developInfo == null) {
                developInfo = new SDKParams();
            }
        }
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取当前后台配置渠道号
     */
    public int getCurrChannel() {
        // Returns 0 when the params are not loaded or have no CK_CHANNELID.
        return developInfo != null && developInfo.contains("CK_CHANNELID") ? developInfo.getInt("CK_CHANNELID") : 0;
    }

    /**
     * 获取子渠道id
     */
    public int getSubChannelID() {
        // Defaults to 1 rather than 0 when the key is absent.
        int chid = developInfo != null && developInfo.contains("CK_SUB_CHANNELID") ? developInfo.getInt("CK_SUB_CHANNELID") : 1;
        return chid;
    }

    /**
     * 获取当前后台配置渠道名
     */
    public String getCKChannelName() {
        // Falls back to the channel id as text, so with no params this returns "0".
        return developInfo != null && developInfo.contains("CK_CHANNELNAME") ? developInfo.getString("CK_CHANNELNAME") : String.valueOf(getCurrChannel());
    }

    public int getCKAppID() {
        // Defaults to 0, while the sub app id below defaults to 1.
        return developInfo != null && developInfo.contains("CK_APPID") ? developInfo.getInt("CK_APPID") : 0;
    }

    public int getSubCKAppId() {
        return developInfo != null && developInfo.contains("CK_SUB_APPID") ? developInfo.getInt("CK_SUB_APPID") : 1;
    }


    /**
     * 获取广告ID
     */
    public String getAID() {
        // Resolution order: the in-memory AID, then the "AID" value in shared preferences, then
        // the Android ID. For example, in a new process the field is still "unknowAid" but the
        // stored "abc" is returned.
        return "unknowAid".equals(AID) ? "unknowAid".equals(SPUtil.getString(application, "AID", "unknowAid")) ?
                DeviceInfo.getAndroid_id() : SPUtil.getString(application, "AID", "unknowAid") : AID;
    }

    public void setAID(String aID) {
        AID = aID;
    }

    /**
     * @return CkevenTool.勿删
     */
    public int getEventUploadInterval() {
        // Event upload interval, 3 when it is not configured.
        return developInfo != null && developInfo.contains("EVENT_INTERVAL") ? developInfo.getInt("EVENT_INTERVAL") : 3;
    }

    /**
     * @param listener sdk 响应的监听器
     */
    public void setSDKListener(ICKSDKListener listener) {
        // Null and already-registered listeners are ignored.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Null and duplicate callbacks are ignored, so each callback gets each lifecycle event once.
     */
    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    //sdk开关接口地址
    public String getSdkSwichUrl() {
        // The META-INF config takes priority over developInfo; when both are missing the result is
        // "" rather than null.
        String url = SDKTools.get_META_INF_Configs(context, "SdkSwichUrl");
        url = url != null ? url
                : developInfo != null && developInfo.contains("SdkSwichUrl") ? developInfo.getString("SdkSwichUrl") != null ? developInfo.getString("SdkSwichUrl") : "" : "";
        return url;
    }

    //获取在线环境的的路径
    public String getOLHost() {
        // Same lookup order as getSdkSwichUrl, using the OL_HOST key.
        String url = SDKTools.get_META_INF_Configs(context, "OL_HOST");
        url = url != null ? url
                : developInfo != null && developInfo.contains("OL_HOST") ? developInfo.getString("OL_HOST") != null ? developInfo.getString("OL_HOST") : "" : "";
        return url;
    }

    /**
     * 获取当前运营环境
     *
     * @return true:正式环境;false:测试环境
     */
    public boolean isOnlineGame() {
        // Returns true unconditionally, so callers always take the production-environment branch.
        return true;
    }

    /**
     * 注册application
     *
     * @param application
     */
    public void onAppCreate(Application application) {
        // Starts crash handling, then calls onProxyCreate on each listener loaded by
        // onAppAttachBaseContext and logs how long each one takes; if attach never ran, the list
        // is empty.
        this.application = application;
        LogUtil.i(TAG, "onAppCreate applicationListeners.size=" + applicationListeners.size());
        CKCrash.getInstance().init();
        Iterator<IApplicationListener> iterator = applicationListeners.iterator();
        while (iterator.hasNext()) {
            IApplicationListener lis = iterator.next();
            LogUtil.i("mytime", "onAppCreate IApplicationListener=" + lis);
            long firstTime = System.currentTimeMillis();
            lis.onProxyCreate();
            LogUtil.i("mytime", lis.getClass().getName() + "时间=" + (System.currentTimeMillis() - firstTime));
        }
    }

    /**
     * for multidex
     *
     * @param application
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        // Runs before onAppCreate. It records start times, reloads plugin info and params, and
        // rebuilds the application listener list.
        long firstTime = System.currentTimeMillis();
        LogUtil.i(TAG, "CKSDK.onAppAttachBaseContext()");
        this.application = application;
        // The first-start time is written only once, while the stored value is still the default
        // of -1.
        if (SPUtil.getLong(application, "userFirstStartTime", -1) < 0) {
            SPUtil.setLong(application, "userFirstStartTime", System.currentTimeMillis());
        }
        LogUtil.iT(TAG, "当前启动时间：" + firstTime);
        // The current start time is overwritten on every launch, unlike userFirstStartTime.
        SPUtil.setLong(context, "currentStartTime", firstTime);
        // Cleared so that a repeated attach does not register the proxy listener twice.
        applicationListeners.clear();
        // Plugin info must be loaded before the params and meta-data below are read from
        // PluginFactory.
        PluginFactory.getInstance().loadPluginInfo(context);
        developInfo = PluginFactory.getInstance().getSDKParams(context);
        LogUtil.i(TAG, "developInfo==" + developInfo);
        metaData = PluginFactory.getInstance().getMetaData(context);
        // 添加app注册组
        IApplicationListener proxyListener = newApplicationInstance(application, APP_CHANNEL_NAME);
        if (proxyListener != null) {
            applicationListeners.add(proxyListener);
        }
        Iterator<IApplicationListener> iterator = applicationListeners.iterator();
        while (iterator.hasNext()) {
            // Listeners receive the base context passed in, not the Application.
            iterator.next().onProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // application 的 生命周期回调
        Iterator<IApplicationListener> iterator = applicationListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * 用于meta_data获取到application的类名
     */
    private IApplicationListener newApplicationInstance(Application context, String metaName) {
        // Reads a class name from the meta-data entry and instantiates it with its no-arg
        // constructor. If the class is missing or cannot be created, the exception is printed and
        // null is returned, so no proxy listener is added. A cast failure is not caught here.
        String clsName = SDKTools.getMetaData(context, metaName);
        LogUtil.i(TAG, "newApplicationInstance getMetaData" + clsName);
        Class<?> clazz;
        if (clsName != null && !SDKTools.isNullOrEmpty(clsName)) {

            // A relative name gets the default package prefix: ".MyApp" becomes
            // "com.ck.sdk.MyApp".
            if (clsName.startsWith(".")) {
                clsName = DEFAULT_PKG_NAME + clsName;
            }

            try {
                clazz = Class.forName(clsName);
                return (IApplicationListener) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    // ===================================== 回调事件================================================//
    public void init(Activity context) {
        // Must receive the game's Activity; it becomes the context used by later network tasks and
        // handlers.
        this.context = context;
        //初始化插件
        CKUser.getInstance().init();
        CKPay.getInstance().init();
        if (context.getIntent() != null) {
            // Parses the launch intent; onNewIntent does the same for later intents.
            CommonUtil.initIntent(context.getIntent());
        }
        CKShare.getInstance().init();

        //记录游戏生命周期状态
        GameState.gameLastAction = 1;
        LogUtil.iT(TAG, "注册域名检查观察者");
        LogUtil.iT(TAG, "注册域名检查观察者");
        // The observer is registered before checkHostEffective runs so the finish notification
        // reaches it.
        MyHostObserverUtil.getInstance().getMyHostOvservalble().register(new MyHostObserver<String>() {
            @Override
            public void onUpdateCheckFinish(MyHostOvservalble<String> observable, String data) {
                // Work moves to the main thread; each branch ends in onInitRequestPermissonResult,
                // immediately or after the async ad ID fetch.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 初始化ckAdId
                        LogUtil.iT(TAG, "初始化广告ID");
                        adIdStartTime = System.currentTimeMillis();
                        // Tests the stored preference, not the field, so an ad ID cached by an
                        // earlier launch skips the fetch.
                        if ("unknowAid".equals(SPUtil.getString(application, "AID", "unknowAid"))) {
                            initAid();
                        } else {
                            LogUtil.iT(TAG, "广告ID:" + getAID());
                            LogUtil.iT(TAG, "初始化广告ID时间：" + (System.currentTimeMillis() - adIdStartTime));
                            InitResult initResult = new InitResult();
                            onInitRequestPermissonResult(initResult);
                        }
                        // With a fetch pending this can still log "unknowAid", because initAid
                        // finishes asynchronously.
                        LogUtil.iT(TAG, "广告ID:" + AID);
                    }
                });

            }
        });

        //初始化活动列表
        initActivitiesList(false, "");

        //SDK初始化时，进行一次域名检查
        MyHostObserverUtil.getInstance().checkHostEffective(context);
    }

    /**
     * 初始化活动列表
     *
     * @param showLoadingDialog
     */
    public void initActivitiesList(boolean showLoadingDialog, String activityId) {
        // IDs are sent as strings. An empty activityId asks for the whole activity list; a
        // non-empty one asks for that activity's details.
        JSONObject params = new JSONObject();
        try {
            params.put("ckAppId", getCKAppID() + "");
            params.put("childCkAppId", getSubCKAppId() + "");
            params.put("channelId", getCurrChannel() + "");
            //如果不为空，返回该活动对象的详细描述，否则返回活动列表（单个活动有可能没有活动描述）
            params.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.iT("CKSDK", "params:" + params);
        // Uses the context set by init, so this needs init to have run first.
        new GetActivitiesHttpAsyncTask<>(context, showLoadingDialog).execute(params);
    }

    /**
     * Sends the same JSON as the two-argument overload; roleId, serverId and fromArea go to the
     * task constructor, not into the params.
     */
    public void initActivitiesList(boolean showLoadingDialog, String activityId, String roleId, String serverId, String fromArea) {
        JSONObject params = new JSONObject();
        try {
            params.put("ckAppId", getCKAppID() + "");
            params.put("childCkAppId", getSubCKAppId() + "");
            params.put("channelId", getCurrChannel() + "");
            //如果不为空，返回该活动对象的详细描述，否则返回活动列表（单个活动有可能没有活动描述）
            params.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.iT("CKSDK", "params:" + params);
        new GetActivitiesHttpAsyncTask<>(context, showLoadingDialog, roleId, serverId, fromArea).execute(params);
    }

    /**
     * Looks up the advertising ID on a background thread and saves it to the field and preferences
     * only when it is non-empty. Any exception is printed and the fallback ID remains.
     * onPostExecute runs either way, so init continues without an ad ID.
     */
    private void initAid() {
        new BaseAsyncTask<Void, Void, String>(this.context) {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // 初始化ckAdId
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(CKSDK.this.context);
                    String advertisingId = adInfo.getId();
                    LogUtil.iT(TAG, "advertisingId=" + advertisingId);
                    if (!TextUtils.isEmpty(advertisingId)) {
                        CKSDK.getInstance().setAID(advertisingId);
                        //存本地
                        SPUtil.setString(CKSDK.this.context, "AID", advertisingId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String o) {
                LogUtil.iT(TAG, "获取广告id时间=" + (System.currentTimeMillis() - adIdStartTime));
                InitResult initResult = new InitResult();
                onInitRequestPermissonResult(initResult);
            }
        }.execute();
    }

    private void initEvent() {
        CkEventTool.setInit();
    }

    /**
     * Created by initTask and bound to the handler created there.
     */
    UploadEventRunable uploadEventRunable;

    /**
     * Builds a handler on the context's main looper and posts a new upload runnable. It needs a
     * non-null context, and each call creates and posts another runnable.
     */
    public void initTask() {
        handler = new Handler(context.getMainLooper());
        uploadEventRunable = new UploadEventRunable(handler, context);
        handler.post(uploadEventRunable);
    }

    // 退出接口
    public void exitGame(ExitIAPListener exitIAPListener) {
        // Exit handling is delegated entirely to the user plugin.
        CKUser.getInstance().exit(exitIAPListener);
    }

    private Handler handler;

    /**
     * Uses the main-looper handler when present and falls back to the Activity's UI thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Code 11 also clears the cached dialog and pending pay params. Every code resets the pay call
     * time to 0 before listeners are told.
     */
    public void onResult(int code, String msg) {

        if (11 == code) {// 清除缓存
            CKCache.getInstance().removeInternatDialog();
            CKPay.getInstance().setPayParams(null);

        }

        CKPay.getInstance().setCallPayTime(0);

        for (ICKSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }

    }

    /**
     * Order matters: app events, event tracking and the upload task are set up and extra data is
     * submitted before listeners get the init result.
     */
    public void onInitRequestPermissonResult(InitResult result) {
        LogUtil.i(TAG, "onRequestPermissonResult listeners.size()=" + listeners.size());
        CKAppEvents.getInstance().init();

        //初始化事件管理
        initEvent();
        // 本地游戏角色信息提交线程
        initTask();

        SubmitExtraDataUtil.submitExtraData(null, 0);

        for (ICKSDKListener listener : listeners) {
            LogUtil.i(TAG, "listener=" + listener);
            //新增返回接口实现所有插件
            listener.onInitResult(result);
        }
    }

    /**
     * Only logs; listeners receive the init result through onInitRequestPermissonResult.
     */
    public void onInitResult(InitResult result) {
        LogUtil.i(TAG, "listeners.size()=" + listeners.size());

    }

    /**
     * The login-success event is submitted or saved before listeners are notified.
     */
    public void onLoginResult(LoginResult result) {
        SubmitExtraDataUtil.submitOrSaveData(CkEventTool.EventType.TYPE_SDK_LOGIN_SUC);
        for (ICKSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount() {
        // Notifies each listener of an account switch; nothing else is reset here.
        for (ICKSDKListener listener : listeners) {
            listener.onSwitchAccount();
        }
        // 游戏切换账号回调

    }

    /**
     * 切换账号登录成功回调方法
     *
     * @param loginResult
     */
    public void onSwitchAccount(LoginResult loginResult) {
    }

    /**
     * After notifying listeners, clears the user plugin's extra data and the stored USER_ID.
     */
    public void onLogout() {
        for (ICKSDKListener listener : listeners) {
            LogUtil.iT(TAG, "onLogout");
            listener.onLogout();
        }
        // 登出后将ExtraData设置为空
        CKUser.getInstance().setExtraData(null);
        SPUtil.setString(context, "USER_ID", null);

    }

    /**
     * Resets pay state for every result, success or not: clears the dialog, zeroes the call time,
     * records the time and drops the pay params, then notifies listeners.
     */
    public void onPayResult(PayResult result) {
        CKCache.getInstance().removeInternatDialog();
        CKPay.getInstance().setCallPayTime(0);
        CKPay.getInstance().setPaySuccessTime(System.currentTimeMillis());
        CKPay.getInstance().setPayParams(null);
        LogUtil.iT("CKSDK onPayResult listeners'size == ", listeners.size());
        for (ICKSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * Forwards the bind state to each listener unchanged.
     */
    public void onBindResult(long bindState) {
        for (ICKSDKListener listener : listeners) {
            LogUtil.iT(TAG, "onLogout");
            listener.onBindResult(bindState);
        }
    }

    /**
     * Forwards to each activity callback in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {


        LogUtil.iT("CKSDK onActivityResult == ", requestCode + "  " + resultCode + "  " + data);
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.iT("callback onActivityResult == ", callback.getClass());
                LogUtil.iT("callback onActivityResult == ", requestCode + "  " + resultCode + "  " + data);
                callback.onActivityResult(requestCode, resultCode, data);
            }

    }

    public void onBackPressed() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.iT("onBackPressed callback == ", callback);
                // setActivityCallback rejects null, so this check only guards against entries
                // added some other way.
                if (callback != null) {
                    callback.onBackPressed();
                }
            }

    }

    public void onCreate() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
    }

    public void onStart() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
    }

    public void onPause() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
    }

    public void onResume() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
    }

    /**
     * Callbacks see the new intent before CommonUtil parses it.
     */
    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        if (newIntent != null) {
            CommonUtil.initIntent(newIntent);
        }
    }

    public void onStop() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
    }

    /**
     * Does nothing; destroy handling for the callbacks happens in release.
     */
    public void onDestroy() {


    }

    /**
     * Records an exit with value 0 unless haveExit is set, then sends onDestroy to each activity
     * callback.
     */
    public void release() {
        // 退出游戏
        LogUtil.iT(TAG, "release call");
        if (!haveExit)
            CkEventTool.setExit(0);
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
    }

    public void onRestart() {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }

    }

    /**
     * The pay-list callbacks receive only resume and stop, not the full lifecycle.
     */
    public void payListResume() {
        if (payListActivityCallbacks != null)
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onResume();
            }
    }

    public void payListStop() {
        if (payListActivityCallbacks != null)
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onStop();
            }
    }

    /**
     * Creates the list on first use. Null and duplicate callbacks are ignored.
     */
    public void setPayListActivityCallbacks(IActivityCallback callback) {
        if (payListActivityCallbacks == null) {
            payListActivityCallbacks = new ArrayList<>(5);
        }
        if (!payListActivityCallbacks.contains(callback) && callback != null) {
            payListActivityCallbacks.add(callback);
        }
    }

}
