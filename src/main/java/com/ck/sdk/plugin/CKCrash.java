/*
 * Captures uncaught exceptions and errors reported by the game, adds device, app and session
 * details to each, and posts each one as JSON to the error-log endpoint. Entries that are not yet
 * confirmed are kept in one preference string of the form date--JSON array. init resends that
 * string on the next start, and upLoadInfo deletes it once every entry in it is accepted. On a
 * crash, handleException builds and uploads the record on a worker thread while uncaughtException
 * waits; it then stores the entries still in list and kills the process. Errors passed to
 * cpSaveCrashInfo go through an AsyncTask and pendingJson, and are written to preferences if the
 * upload fails or the activity stops first. Only init, and only when openCrash is 1, sets
 * mPreferencesHelper and the cached device fields that the other paths read.
 */
package com.ck.sdk.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.TimeUtils;
import com.ck.sdk.utils.files.PreferencesHelper;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.PostHttp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installed as the process-wide default handler by init; it keeps the previous default handler so
 * that throwables it does not handle can be passed on.
 */
public class CKCrash implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CKCrash.class.getSimpleName();
    private static final String EXTRA_MSG_KEY = "error_msg";
    private static final String ERROR_LOG = "error_log";
    /**
     * The handler that was installed before init replaced it; uncaughtException delegates to it
     * when handleException returns false.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private PreferencesHelper mPreferencesHelper;
    private static CKCrash instance;
    /**
     * Read once, when the singleton is built, so the SDK must already hold its application by
     * then; if this is null, the crash path finishes the activity and kills the process without
     * uploading.
     */
    private Context mContext = CKSDK.getInstance().getApplication();
    /**
     * 错误日志上传地址
     */
    private String url = Constants.getEvent_Url() + "/api/log/error";
    /**
     * Entries that upLoadInfo is still sending; it removes each one the server accepts. The crash
     * path takes a snapshot of this list to store whatever remains.
     */
    List<JSONObject> list = Collections.synchronizedList(new ArrayList<JSONObject>());
    private long currentTimeMillis;
    private long first_startup_time;
    private String imsi;
    private String iccid;
    private String lang;
    private String sid;
    private String os_version_name;
    private String android_id;
    private String phone_model;
    private String cpu_info;
    private int channelChildId;
    private String net_type;
    private String version_name;
    private String sdk_version_ck;
    private String sdk_version_account;
    private String sdk_version_pay;
    private long crashStart;
    private String mem_info;
    private String cp_roleid;
    private String cp_serverId;
    private int version_code;
    private int ckappid;
    private int sub_ckappid;
    private int channelid;
    private long runtime_milliseconds;
    /**
     * cp上传中、尚未保存的错误信息
     */
    private final List<JSONObject> pendingJson = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * 保证只有一个CrashHandler实例
     */
    private CKCrash() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CKCrash getInstance() {
        // The instance is created lazily on the first call and reused after that.
        if (instance == null)
            instance = new CKCrash();
        return instance;
    }

    public void init() {
        // Only a value of exactly 1 turns on crash capture; with any other value no handler is
        // installed and no saved log is resent.
        int openCrash = CKSDK.getInstance().getSDKParams().getInt("openCrash");
        if (openCrash == 1) {
            LogUtil.iT(TAG, "init()");
            //获取设备信息
            getDeviceInfo();
            // 获取系统默认的UncaughtException处理器
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(this);

            mPreferencesHelper = new PreferencesHelper(CKSDK.getInstance().getApplication(), ERROR_LOG);
            // A non-empty value means entries from an earlier run were never confirmed, so they
            // are sent again in the background.
            final String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
            LogUtil.iT(TAG, "msg:" + msg);
            if (!TextUtils.isEmpty(msg)) {
                new Thread() {
                    @Override
                    public void run() {
                        String errDate = msg.split("--")[0];
                        // A limit of 2 splits only at the first "--", so a "--" inside the JSON
                        // text stays in the payload.
                        String errorMsg = msg.split("--", 2)[1];
                        LogUtil.iT(TAG, "errDate:" + errDate);
                        LogUtil.iT(TAG, "errorMsg:" + errorMsg);
                        try {
                            JSONArray json = new JSONArray(errorMsg);
                            LogUtil.iT(TAG, "json:" + json);
                            if (json != null) {
                                upLoadInfo(json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
            }
            // When the activity stops, every game-reported entry still waiting for a server reply
            // is written to preferences, so the entry survives if the process dies.
            CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onStop() {
                    super.onStop();
                    LogUtil.iT(TAG, "onStop json:" + pendingJson);
                    // Iterates over a copy, because saveCrashInfoTOSP removes each entry from
                    // pendingJson during the loop.
                    for (JSONObject json : pendingJson.toArray(new JSONObject[0])) {
                        saveCrashInfoTOSP(CKSDK.getInstance().getApplication(), json);
                    }
                }
            });
        }
        // currentTimeMillis holds the stored start time read by getDeviceInfo, so this logs the
        // time since startup; when capture is off it is still 0.
        LogUtil.iT(TAG, "CKCrash-初始化时间：" + (System.currentTimeMillis() - currentTimeMillis));
    }

    // 当UncaughtException发生时会转入该重写的方法来处理
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        crashStart = System.currentTimeMillis();
        LogUtil.iT(TAG, "crashStart:" + crashStart);
        // handleException returns true for any non-null throwable after starting its upload
        // thread, so only a null throwable falls through to the previous handler.
        if (handleException(ex) && mDefaultHandler != null) {
            LogUtil.iT(TAG, "处理异常");
            if (mContext == null) {
                if (CKSDK.getInstance().getContext() != null) {
                    CKSDK.getInstance().getContext().finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                try {
                    //上传事件信息（崩溃多在主线程，而它下面要sleep，post到主线程的任务不会执行，所以直接执行）
                    Handler handler = new Handler(mContext.getMainLooper());
                    UploadEventRunable uploadEventRunable = new UploadEventRunable(handler,
                            mContext);
                    uploadEventRunable.run();
                    // Holding this thread for 3 seconds gives the upload thread started by
                    // handleException time to send before the process is killed.
                    Thread.sleep(3000);
                } catch (Exception e) {
                    LogUtil.iT(TAG, "error : " + e);
                }
                //上传线程可能同时在修改list，取一份快照
                Object[] errors = list.toArray();
                // If list is still non-empty after the wait, those entries overwrite the saved
                // log; an empty snapshot leaves whatever the upload thread stored.
                if (errors.length > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < errors.length; i++) {
                        array.put(errors[i]);
                    }
                    String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                    // Uses the same date--array format that init, saveCrashInfo and
                    // saveCrashInfoTOSP parse.
                    mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + array.toString());
                }
                if (CKSDK.getInstance().getContext() != null) {
                    CKSDK.getInstance().getContext().finish();
                }
                // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } else {
            LogUtil.iT(TAG, "没有处理则让系统默认的异常处理器来处理：" + thread.getName());
            // 如果没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        // Returning false sends the throwable on to the previous default handler.
        if (ex == null) {
            LogUtil.iT(TAG, "Throwable StackTrace is null");
            return false;
        }
        //用于上传包含错误信息的数据
        new Thread() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "new Thread_start--ex：" + ex);
                // Returns the previously saved entries plus one for this throwable; the whole
                // array is stored before uploading, so nothing is lost if the process dies during
                // the upload.
                JSONArray uoLoadArray = saveCrashInfo(mContext, ex);

                if (uoLoadArray != null) {
                    String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                    mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + uoLoadArray.toString());
                    try {
                        upLoadInfo(uoLoadArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                LogUtil.iT(TAG, "new Thread_end--ex:" + ex);
            }
        }.start();
        return true;
    }

    /**
     * 上传异常信息
     *
     * @param json
     * @throws JSONException
     */
    private void upLoadInfo(JSONArray json) throws JSONException {
        LogUtil.iT(TAG, "json:" + json.toString());
        LogUtil.iT(TAG, "json.length:" + json.length());
        //json 为SP中保存的全部错误信息，替换掉上次未上传完的
        list.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject request = (JSONObject) json.get(i);
            list.add(request);
        }
        // Accepted entries are removed in place and i is decremented, so the next entry, now at
        // the same index, is sent next. For example, with [A, B], A is accepted at i=0, i drops to
        // -1, the loop raises it to 0 and B is sent; if B then fails, i becomes 1 and the loop
        // ends with B left in list.
        for (int i = 0; i < list.size(); i++) {
            String result = PostHttp.sendPost(url, list.get(i));
            LogUtil.iT(TAG, "发送请求的结果,result:" + result);
            // A reply that is not JSON throws JSONException, which ends the loop and leaves the
            // remaining entries in list.
            String re = new JSONObject(result).optString("code");
            if ("0".equals(re)) {
                LogUtil.iT(TAG, "上传成功：" + list.get(i));
                if (list.size() > 0) {
                    list.remove(i);
                }
                if (list.size() == 0) {
                    mPreferencesHelper.removeKey(EXTRA_MSG_KEY);
                    long endTimes = System.currentTimeMillis();
                    long times;
                    // crashStart stays 0 when no crash has happened in this run, as when init
                    // resends an old log, so the time is measured from startup instead.
                    if (crashStart == 0) {
                        times = endTimes - currentTimeMillis;
                    } else {
                        times = endTimes - crashStart;
                    }

                    LogUtil.iT(TAG, "上传完毕:" + endTimes);
                    LogUtil.iT(TAG, "上传需要的时间:" + times);
                }
                i--;
            } else {
                LogUtil.iT(TAG, "上传失败：" + result);
            }

        }
    }

    /**
     * 读取SP中已保存的错误信息，并追加本次异常信息
     *
     * @param context
     * @param ex
     * @return 获取传递到平台的信息
     */
    public JSONArray saveCrashInfo(Context context, Throwable ex) {
        JSONArray jsonArray = null;
        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        LogUtil.iT(TAG, "msg:" + msg);
        try {
            if (!TextUtils.isEmpty(msg)) {
                // The date prefix is only logged; the part after the first "--" is parsed, and
                // text that cannot be parsed is replaced by an empty array.
                String errDate = msg.split("--")[0];
                String errorMsg = msg.split("--", 2)[1];
                LogUtil.iT(TAG, "errDate:" + errDate);
                LogUtil.iT(TAG, "errorMsg:" + errorMsg);
                try {
                    jsonArray = new JSONArray(errorMsg);
                } catch (JSONException e) {
                    jsonArray = new JSONArray();
                    e.printStackTrace();
                }
            } else {
                LogUtil.iT(TAG, "SP中没有错误信息。。。");
                jsonArray = new JSONArray();
            }

            //总内存,可用内存,当前应用已用内存
            mem_info = DeviceUtil.getTotalMemory(mContext) + "," + DeviceUtil.getAvailMemory(mContext) + "," + DeviceUtil.getCurrAppUsageMemory(mContext);
            //去除所有空白字符及B、b，并转为大写
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            //获取网络状态
            net_type = DeviceUtil.getNetworkState(mContext);
            // Role and server default to "1" when the game has not supplied extra data, and each
            // SDK version defaults to "1.0.0".
            cp_roleid = CKUser.getInstance().getExtraData() == null ? "1" : CKUser.getInstance().getExtraData().getRoleID();
            cp_serverId = CKUser.getInstance().getExtraData() == null ? "1" : CKUser.getInstance().getExtraData().getServerID();
            sdk_version_ck = GameState.sdkVersionCk == null ? "1.0.0" : GameState.sdkVersionCk;
            sdk_version_account = GameState.sdkVersionAccount == null ? "1.0.0" : GameState.sdkVersionAccount;
            sdk_version_pay = GameState.sdkVersionPay == null ? "1.0.0" : GameState.sdkVersionPay;
            LogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
            LogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);
            JSONObject jsonObject = new JSONObject();
            //标签
            jsonObject.put("tags", "ck");
            //应用唯一标识符
            jsonObject.put("ckappid", ckappid);
            jsonObject.put("sub_ckappid", sub_ckappid);
            //渠道ID
            jsonObject.put("channelid", channelid);
            //渠道子ID
            jsonObject.put("channelChildId", channelChildId);
            //会话ID
            jsonObject.put("sid", sid);
            //设备标识
            jsonObject.put("imei", CKSDK.getInstance().getAID());
            //手机imsi号
            jsonObject.put("imsi", imsi);
            //电话ICCID码
            jsonObject.put("iccid", iccid);
            //Android id标识符
            jsonObject.put("android_id", android_id);
            //游戏版本名称
            jsonObject.put("version_name", version_name);
            //游戏版本号
            jsonObject.put("version_code", version_code);
            //网络连接类型
            jsonObject.put("net_type", net_type);
            //游戏定义的角色ID
            jsonObject.put("cp_roleid", cp_roleid);
            //游戏定义的服务器ID
            jsonObject.put("cp_serverId", cp_serverId);
            //语言
            jsonObject.put("lang", lang);
            //操作系统版本名称
            jsonObject.put("os_version_name", os_version_name);
            //手机型号
            jsonObject.put("phone_model", phone_model);
            //CPU型号
            jsonObject.put("cpu_info", cpu_info);
            //内存信息
            jsonObject.put("mem_info", mem_info);
            //SDK版本号CK
            jsonObject.put("sdk_version_ck", sdk_version_ck);
            //SDK版本号账号
            jsonObject.put("sdk_version_account", sdk_version_account);
            //SDK版本号支付
            jsonObject.put("sdk_version_pay", sdk_version_pay);
            //用户第一次启动的时间
            jsonObject.put("first_startup_time", first_startup_time);
            //本次运行时间
            jsonObject.put("runtime_milliseconds", System.currentTimeMillis() - currentTimeMillis);
            //错误发生时间
            jsonObject.put("occur_time", System.currentTimeMillis());
            //游戏发生问题之前的状态
            jsonObject.put("last_state", GameState.gameLastState);
            //游戏发生问题之前的操作
            jsonObject.put("last_action", GameState.gameLastAction);
            //异常所在类名
            if (ex.getStackTrace().length != 0) {
                // Frame 0 is where the throwable was created, so the class, line and method
                // recorded here point at that place; these keys are left out when the stack trace
                // is empty.
                jsonObject.put("error_class_name", ex.getStackTrace()[0].getClassName());
                //异常在该类的行号
                jsonObject.put("error_line_number", ex.getStackTrace()[0].getLineNumber());
                //异常所在的方法名字
                jsonObject.put("error_method_name", ex.getStackTrace()[0].getMethodName());
            }
            //异常类名
            jsonObject.put("exception_class_name", ex.getClass().getName());
            //错误详细信息
            jsonObject.put("content", getErrorInfo(ex));
            LogUtil.iT("crashJson:", jsonObject.toString());
            jsonArray.put(jsonObject);
            LogUtil.iT(TAG, "jsonArray:" + jsonArray.toString());
            LogUtil.iT(TAG, "jsonArray.length:" + jsonArray.length());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * 获取错误的信息
     *
     * @param ex
     */
    private String getErrorInfo(Throwable ex) {
        // printStackTrace writes the full trace, including any "Caused by" chains, into an
        // in-memory string that becomes the content field.
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.close();
        String error = writer.toString();
        LogUtil.iT(TAG, "getErrorInfo:" + error);
        return error;
    }

    /**
     * 获取设备信息 ，版本信息，国家信息等
     */
    private void getDeviceInfo() {
        // Called once from init; these values are cached in fields and reused by every later
        // record.
        ckappid = CKSDK.getInstance().getCKAppID();
        sub_ckappid = CKSDK.getInstance().getSubCKAppId();
        channelid = CKSDK.getInstance().getCurrChannel();
        channelChildId = CKSDK.getInstance().getSubChannelID();
        sid = CKApplication.sessionId;
        android_id = DeviceInfo.getAndroid_id();
        //Android的操作版本信息
        os_version_name = DeviceInfo.getOs_version_name();
        //语言
        lang = DeviceUtil.getlanCountry(mContext);
        //游戏版本信息
        version_name = DeviceInfo.getVersion_name();
        version_code = DeviceInfo.getVersion_code();
        //手机型号
        phone_model = DeviceInfo.getPhone_model();
        //CPU型号
        cpu_info = DeviceInfo.getCpu_info();
        //用户第一次启动的时间
        first_startup_time = SPUtil.getLong(mContext, "userFirstStartTime", System.currentTimeMillis());
        //本次启动时间
        currentTimeMillis = SPUtil.getLong(mContext, "currentStartTime", System.currentTimeMillis());

    }


    /**
     * Fills in a JSON object supplied by the caller, changing that object in place, with the same
     * device and session fields as a crash record, then uploads it asynchronously. Any exception
     * during this work is caught and only printed.
     */
    public void cpSaveCrashInfo(Context context, JSONObject jsonObject) {
        try {
            //总内存,可用内存,当前应用已用内存
            mem_info = DeviceUtil.getTotalMemory(mContext) + "," + DeviceUtil.getAvailMemory(mContext) + "," + DeviceUtil.getCurrAppUsageMemory(mContext);
            //去除所有空白字符及B、b，并转为大写
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            //获取网络状态
            net_type = DeviceUtil.getNetworkState(mContext);
            cp_roleid = CKUser.getInstance().getExtraData() == null ? "1" : CKUser.getInstance().getExtraData().getRoleID();
            cp_serverId = CKUser.getInstance().getExtraData() == null ? "1" : CKUser.getInstance().getExtraData().getServerID();
            sdk_version_ck = GameState.sdkVersionCk == null ? "1.0.0" : GameState.sdkVersionCk;
            sdk_version_account = GameState.sdkVersionAccount == null ? "1.0.0" : GameState.sdkVersionAccount;
            sdk_version_pay = GameState.sdkVersionPay == null ? "1.0.0" : GameState.sdkVersionPay;
            LogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
            LogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);
            //标签
            jsonObject.put("tags", "paoyou");

            String exception_class_name = jsonObject.optString("exception_class_name");
            if(TextUtils.isEmpty(exception_class_name)){
                // A missing or empty exception class name is filled with this fixed label.
                jsonObject.put("exception_class_name", "LuaException");
            }
            //应用唯一标识符
            jsonObject.put("ckappid", ckappid);
            jsonObject.put("sub_ckappid", sub_ckappid);
            //渠道ID
            jsonObject.put("channelid", channelid);
            //渠道子ID
            jsonObject.put("channelChildId", channelChildId);
            //会话ID
            jsonObject.put("sid", sid);
            //设备标识
            jsonObject.put("imei", CKSDK.getInstance().getAID());
            //手机imsi号
            jsonObject.put("imsi", imsi);
            //电话ICCID码
            jsonObject.put("iccid", iccid);
            //Android id标识符
            jsonObject.put("android_id", android_id);
            //游戏版本名称
            jsonObject.put("version_name", version_name);
            //游戏版本号
            jsonObject.put("version_code", version_code);
            //网络连接类型
            jsonObject.put("net_type", net_type);
            //游戏定义的角色ID
            jsonObject.put("cp_roleid", cp_roleid);
            //游戏定义的服务器ID
            jsonObject.put("cp_serverId", cp_serverId);
            //语言
            jsonObject.put("lang", lang);
            //操作系统版本名称
            jsonObject.put("os_version_name", os_version_name);
            //手机型号
            jsonObject.put("phone_model", phone_model);
            //CPU型号
            jsonObject.put("cpu_info", cpu_info);
            //内存信息
            jsonObject.put("mem_info", mem_info);
            //SDK版本号CK
            jsonObject.put("sdk_version_ck", sdk_version_ck);
            //SDK版本号账号
            jsonObject.put("sdk_version_account", sdk_version_account);
            //SDK版本号支付
            jsonObject.put("sdk_version_pay", sdk_version_pay);
            //用户第一次启动的时间
            jsonObject.put("first_startup_time", first_startup_time);
            //本次运行时间
            jsonObject.put("runtime_milliseconds", System.currentTimeMillis() - currentTimeMillis);
            //错误发生时间
            jsonObject.put("occur_time", System.currentTimeMillis());
            //游戏发生问题之前的状态
            jsonObject.put("last_state", GameState.gameLastState);
            //游戏发生问题之前的操作
            jsonObject.put("last_action", GameState.gameLastAction);
            LogUtil.iT("crashJson:", jsonObject.toString());
            UpLoadAsyTask upLoad = new UpLoadAsyTask(context);
            upLoad.execute(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one game-reported entry. On success it takes the entry off pendingJson; if the reply
     * is missing, not JSON, not code "0", or the task is cancelled, it stores the entry in
     * preferences.
     */
    class UpLoadAsyTask extends AsyncTask<JSONObject, Void, JSONObject> {
        private Context mContext;
        private JSONObject json;

        public UpLoadAsyTask(Context context) {
            mContext = context;
        }


        @Override
        protected JSONObject doInBackground(JSONObject... params) {

            json = params[0];
            // Registered before the network call, so an onStop during the upload can still store
            // the entry.
            pendingJson.add(json);
            JSONObject result = null;

            String res = PostHttp.sendPost(url, json);
            LogUtil.iT(TAG, "发送请求的结果,result:" + res);
            try {
                result = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A null result means the reply could not be parsed, and onPostExecute treats it as a
            // failure.
            if (result == null) return null;

            if (isCancelled()) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                saveCrashInfoTOSP(mContext, json);
            } else {
                if (result == null) {
                    saveCrashInfoTOSP(mContext, json);
                } else {
                    String code = result.optString("code");
                    // Removing the entry here means a later onStop no longer stores it.
                    if ("0".equals(code)) {
                        pendingJson.remove(json);
                        LogUtil.iT(TAG, "cp上传错误信息成功");
                    } else {
                        saveCrashInfoTOSP(mContext, json);
                    }
                }
            }
        }

    }


    /**
     * 将一条数据保存到本地
     *
     * @param mContext
     * @param json
     */
    private void saveCrashInfoTOSP(Context mContext, JSONObject json) {
        // Only an entry still in pendingJson is written, and removing it means a second call for
        // the same object, from onStop and from onPostExecute, returns early, so it is stored at
        // most once.
        if (!pendingJson.remove(json)) {
            LogUtil.iT(TAG, "已成功上传，无需再次上传");
            return;
        }
        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        LogUtil.iT(TAG, "msg:" + msg);
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(msg)) {
            String errDate = msg.split("--")[0];
            String errorMsg = msg.split("--", 2)[1];
            LogUtil.iT(TAG, "errDate:" + errDate);
            LogUtil.iT(TAG, "errorMsg:" + errorMsg);
            try {
                jsonArray = new JSONArray(errorMsg);
            } catch (JSONException e) {
                jsonArray = new JSONArray();
                e.printStackTrace();
            }
        } else {
            LogUtil.iT(TAG, "SP中没有错误信息。。。");
            jsonArray = new JSONArray();
        }
        // The entry is appended to the saved array, and the string is rewritten with a new date
        // prefix.
        jsonArray.put(json);
        String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
        mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + jsonArray.toString());
    }
}
