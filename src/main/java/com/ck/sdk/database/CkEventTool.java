/*
 * Builds analytics event records for SDK lifecycle, login, payment and share steps, and queues
 * them in the local SQLite event table. Each entry point creates a CkEventBean stamped with the
 * session id, the position in the session and the current time. Most entry points then fill a
 * fresh JSONObject with common device, app, channel and role fields plus keys for that event;
 * setOlEvent(JSONObject) instead stores a payload the caller built. The JSON is serialized into
 * the bean and handed to CkEventDaoDbImpl. The session counter in CKApplication is shared state:
 * where a method builds the payload itself, the bean reads the counter before the payload builder
 * advances it, so bean and payload carry the same sid_index and the next event gets the following
 * one.
 */
package com.ck.sdk.database;

import android.content.Context;

import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.CkEventBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.files.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * *用户事件
 *
 **/
public class CkEventTool {
    private static final String TAG = CkEventTool.class.getSimpleName();
    /**
     * Key names written into the event_data JSON; the server side reads events by these strings,
     * so renaming a value changes the stored and uploaded payload.
     */
    public static final String EVENT_ANDROID_ID = "android_id";
    public static final String EVENT_ACCID = "accid";
    public static final String EVENT_CP_ROLEID = "cp_role_id";
    public static final String EVENT_CP_ROLE_VIP = "cp_role_vip";
    public static final String EVENT_CP_ROLE_CREATIME = "cp_role_creatime";
    public static final String EVENT_CP_ROLE_LEVEL = "cp_role_level";
    public static final String EVENT_CP_ROLE_BALANCE = "cp_role_balance";
    public static final String EVENT_CP_ROLE_PROFESSION_NAME = "cp_role_profession_name";
    public static final String EVENT_CP_ROLE_PROFESSIONID = "cp_role_profession_id";
    public static final String EVENT_CP_ROLE_POWER = "cp_role_power";
    public static final String EVENT_CP_ROLE_GENDER = "cp_role_gender";
    public static final String EVENT_CP_ROLE_GUILD_NAME = "cp_role_guild_name";
    public static final String EVENT_CP_ROLE_GUILDID = "cp_role_guild_id";
    public static final String EVENT_CP_ROLE_NAME = "cp_role_name";
    public static final String EVENT_CP_ROLE_FRIEND_NUM = "cp_role_friend_num";
    public static final String EVENT_CP_ZONEID = "cp_zone_id";
    public static final String EVENT_CP_ZONE_NAME = "cp_zone_name";
    public static final String EVENT_CP_SERVERID = "cp_server_id";
    public static final String EVENT_CP_SERVER_NAME = "cp_server_name";
    public static final String EVENT_CKAPP_ID = "ckappid";
    public static final String EVENT_CHANNEL_ID = "channelid";
    public static final String EVENT_IMEI = "imei";
    public static final String EVENT_IMSI = "imsi";
    public static final String EVENT_NET_TYPE = "net_type";
    public static final String EVENT_LANG = "lang";
    public static final String EVENT_VERSION_NAME = "version_name";
    public static final String EVENT_VERSION_CODE = "version_code";
    public static final String EVENT_PHONE_MODEL = "phone_model";
    public static final String EVENT_OS_VERSION = "os_version";
    public static final String EVENT_OS_VERSION_NAME = "os_version_name";
    public static final String EVENT_USER_ID = "user_id";
    public static final String EVENT_OCCUR_TIME = "occur_time";
    public static final String EVENT_SUB_CKAPP_ID = "sub_ckappid";
    public static final String EVENT_SUB_CHANNEL_ID = "sub_channelid";
    public static final String EVENT_SIGN_MD5 = "sign_md5";
    /**
     * TYPE holds the numeric code from EventType that identifies which step an event records.
     */
    public static final String TYPE = "type";
    /**
     * Keys kept private to this class: exist_duration is written by gameDataCustomAddEvent, and
     * code and message by the private setEvent overload.
     */
    private static String EVENT_COIN = "coin";
    private static String EVENT_DIAMOND = "diamond";
    private static String EVENT_VIT = "vit";
    private static String EVENT_EXIST_DURATION = "exist_duration";
    private static String EVENT_CODE = "code";
    private static String EVENT_MESSAGE = "message";
    /**
     * sid is the session id and sid_index the running position of the event inside that session,
     * taken from CKApplication.
     */
    public static final String EVENT_SID = "sid";
    public static final String EVENT_SID_INDEX = "sid_index";
    public static final String EVENT_CPU_INFO = "cpu_info";
    public static final String EVENT_PAY_AMOUNT = "pay_amount";
    public static final String EVENT_PAY_ORDER = "pay_order";
    public static final String EVENT_PAY_SDK = "pay_sdk";
    public static final String EVENT_PAY_CODE = "pay_code";
    public static final String EVENT_PAY_NUMBER = "pay_number";
    public static final String EVENT_PAY_ERRCODE = "pay_err_code";
    public static final String EVENT_PAY_ERRMSG = "pay_err_msg";
    public static final String EVENT_ERR_CODE = "err_code";
    public static final String EVENT_ERR_MSG = "err_msg";
    public static final String EVENT_SDK_VERSION_ACCOUNT = "sdk_version_account";
    public static final String EVENT_SDK_VERSION_PAY = "sdk_version_pay";
    public static final String EVENT_SDK_VERSION_CK = "sdk_version_ck";
    /**
     * First-start time and runtime are both derived from stored SharedPreferences timestamps in
     * setBaseEventData.
     */
    public static final String EVENT_FIRST_STARTUP_TIME = "first_startup_time";
    public static final String EVENT_RUNTIME_MILLISECONDS = "runtime_milliseconds";
    /**
     * Records the SDK init event (type 1). Unlike the other entry points it goes through
     * gameDataCustomAddEvent, so the payload also carries how long ago the user first started the
     * app.
     */
    public static void setInit(){
        CkEventBean bean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(CkEventTool.TYPE,CkEventTool.EventType.TYPE_INIT);
            gameDataCustomAddEvent(bean,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Records an exit event (type 2) with the caller's exit_type code. addEvent sits inside the
     * try, so a JSONException from either put means nothing is stored.
     */
    public static void setExit(int exit_type){
        CkEventBean bean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put("exit_type",exit_type);
            jsonObject.put(CkEventTool.TYPE,CkEventTool.EventType.TYPE_EXIT);
            addEvent(bean,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds exist_duration, the milliseconds since the stored "userFirstStartTime", then stores the
     * event even when that put fails.
     */
    private static void gameDataCustomAddEvent(CkEventBean bean,JSONObject jsonObject){
        try {
            // The default -1 for a missing key fails the positive check and skips the field; a
            // first start at 1,000,000 with a current time of 1,600,000 writes 600,000.
            long fistTime = SPUtil.getLong(CKSDK.getInstance().getContext(), "userFirstStartTime", -1);
            if (fistTime>0) {
                jsonObject.put(CkEventTool.EVENT_EXIST_DURATION, System.currentTimeMillis() - fistTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addEvent(bean, jsonObject);
    }
    /**
     * Records an online-payment step with the pay SDK name, error code, error message and pay
     * code. A failed put skips storing, because addEvent is inside the try.
     */
    public static void setOlEvent(int type,String paySdk,String err_code,String err_msg,String pay_code){
        CkEventBean bean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE,type);
            jsonObject.put(EVENT_PAY_SDK,paySdk);
            jsonObject.put(EVENT_ERR_CODE,err_code);
            jsonObject.put(EVENT_ERR_MSG,err_msg);
            jsonObject.put(EVENT_PAY_CODE,pay_code);
            // Types 401 through 406 (self pay, success, cancel, fail, third-party cancel, unknown)
            // also get the price and order id of the current pay params; type 400 and all other
            // codes get neither.
            if (type>=401 && type<=406){
                // Without pay params set, the payload is stored without amount or order.
                if(CKPay.getInstance().getPayParams() != null ){
                    jsonObject.put(EVENT_PAY_AMOUNT,CKPay.getInstance().getPayParams().getPrice());
                    jsonObject.put(EVENT_PAY_ORDER,CKPay.getInstance().getPayParams().getOrderID());
                }
            }
            addEvent(bean,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores an event with a numeric result code and message under the code and message keys; the
     * event is stored even if a put fails, with whatever keys were set before the failure.
     */
    private static void setEvent(int type,int code,String message){
        CkEventBean bean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE,type);
            jsonObject.put(EVENT_CODE,code);
            jsonObject.put(EVENT_MESSAGE,message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        addEvent(bean,jsonObject);
    }

    /**
     * Stores an event carrying only the common fields and the given type code, for example
     * EventType.TYPE_LOGIN_SUC; it is stored even if the type put fails.
     */
    public static void setEvent(int type){
        CkEventBean bean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE,type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addEvent(bean,jsonObject);
    }
    /**
     * Like setEvent(int) plus the pay SDK name, but here addEvent is inside the try, so a failed
     * put means nothing is stored.
     */
    public static void setEvent(String paySdk,int type){
        CkEventBean bean = getBaseEventBean();
        JSONObject jsonObject = setBaseEventData();
        try {
            jsonObject.put(TYPE,type);
            jsonObject.put(EVENT_PAY_SDK,paySdk);
            addEvent(bean,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a payload built by the caller as it is, without adding the common fields. The bean
     * takes sid_index from the payload when present, else the current counter value, and the
     * counter is not advanced here.
     */
    public static void setOlEvent(JSONObject jsonObject){
        CkEventBean bean = getBaseEventBean();
        bean.sid_index = jsonObject.optInt(EVENT_SID_INDEX, bean.sid_index);
        addEvent(bean,jsonObject);
    }
    //使用传入的context直接采集设备信息并写入数据库
    public static void setEvent(String paySdk,int type,Context context){
        // Reading the counter into the bean before the getAndIncrement below keeps both sid_index
        // values equal.
        CkEventBean bean = getBaseEventBean();
        // Builds its own payload from the given context instead of calling setBaseEventData, so it
        // leaves out accid, android_id, role, CPU, SDK version and startup-time fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CkEventTool.EVENT_SID,CKApplication.sessionId);
            jsonObject.put(CkEventTool.EVENT_SID_INDEX,CKApplication.sid_index.getAndIncrement());
            jsonObject.put(CkEventTool.EVENT_IMEI, CKSDK.getInstance().getAID());
            jsonObject.put(CkEventTool.EVENT_CKAPP_ID, CKSDK.getInstance().getCKAppID());
            jsonObject.put(CkEventTool.EVENT_SUB_CKAPP_ID, CKSDK.getInstance().getSubCKAppId());
            jsonObject.put(CkEventTool.EVENT_CHANNEL_ID, CKSDK.getInstance().getCurrChannel());
            jsonObject.put(CkEventTool.EVENT_SUB_CHANNEL_ID, CKSDK.getInstance().getSubChannelID());
            jsonObject.put(CkEventTool.EVENT_OCCUR_TIME, System.currentTimeMillis());
            jsonObject.put(CkEventTool.EVENT_NET_TYPE, DeviceUtil.getNetType(context));
            jsonObject.put(CkEventTool.EVENT_VERSION_NAME, DeviceUtil.getVersionName(context));
            jsonObject.put(CkEventTool.EVENT_VERSION_CODE, DeviceInfo.getVersion_code());
            jsonObject.put(CkEventTool.EVENT_PHONE_MODEL, DeviceUtil.getMobileModel());
            jsonObject.put(CkEventTool.EVENT_OS_VERSION, DeviceUtil.getMobileOSLevel());
            jsonObject.put(CkEventTool.EVENT_OS_VERSION_NAME, DeviceUtil.getMobileOS());
            jsonObject.put(CkEventTool.EVENT_LANG, DeviceUtil.getlanCountry(context));
            // The signing fingerprint is upper-cased when present; a null is passed to put as it
            // is, and JSONObject.put with a null value removes the key instead of storing it.
            String signMd5 = DeviceUtil.getSignMd5(context);
            if (signMd5 != null) {
                signMd5 = signMd5.toUpperCase();
            }
            jsonObject.put(CkEventTool.EVENT_SIGN_MD5, signMd5);
            jsonObject.put(TYPE,type);
            jsonObject.put(EVENT_PAY_SDK,paySdk);
            bean.event_data = jsonObject.toString();
            // Stores through a DAO obtained with the passed context rather than through addEvent,
            // so this path does not rely on CKSDK's application.
            CkEventDaoDbImpl.getInstance(context).addCkEvent(bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Numeric event codes stored under TYPE. In most flows a code ending in 0 marks the request, 2
     * success and 4 failure, e.g. 110/112/114 for register and 300/302/304 for getting roles; some
     * codes such as 201 and 248 do not follow this pattern.
     */
    public class EventType{
        public static final int TYPE_INIT = 1;
        public static final int TYPE_EXIT = 2;
        public static final int TYPE_PAY_START = 3;
        public static final int TYPE_PAY_SUCCESS = 4;
        
        public static final int TYPE_PAY_FAIL = 5;
        //10以内用户注册相关 100-200 为用户注册成功的情况
        public static final int TYPE_QUICK_REGISTER = 100;
        public static final int TYPE_CREATE_ROLE_SUC = 101;
        public static final int TYPE_QUICK_REGISTER_SUC = 102;
        public static final int TYPE_QUICK_REGISTER_FAIL = 104;
        // TYPE_CREATE_ROLE_SUC	SDK创建角色成功
        // TYPE_QUICK_REGISTER_SUC SDK快速注册成功
        // TYPE_QUICK_REGISTER_FAIL SDK快速注册失败

        public static final int TYPE_REGISTER = 110;
        public static final int TYPE_REGISTER_SUC = 112;
        public static final int TYPE_REGISTER_FAIL = 114;

        public static final int TYPE_WX_AUTH = 120;
        public static final int TYPE_WX_AUTH_SUC = 122;
        public static final int TYPE_WX_AUTH_FAIL = 124;
        public static final int TYPE_CREATE_ROLE = 150;

        //验证成功 200 以上到 250 为验证成功，登录相关
        public static final int TYPE_WX_LOGIN = 220;
        public static final int TYPE_WX_LOGIN_SUC = 222;
        public static final int TYPE_WX_LOGIN_FAIL = 224;
        public static final int TYPE_CHANNEL_LOGIN = 200;
        public static final int TYPE_CHANNEL_LOGIN_SUC = 202;
        public static final int TYPE_LOGIN_ROLE_SUC = 201;
        public static final int TYPE_CK_LOGIN_SHOW = 206;
        public static final int TYPE_GAME_ACLL_LOGIN = 205;

        public static final int TYPE_BACK_TO_LOGIN_VIEW = 207;
        public static final int TYPE_LOGIN = 210;
        public static final int TYPE_LOGIN_SUC = 212;
        public static final int TYPE_CHANNEL_LOGIN_CANCEL = 208;
        public static final int TYPE_LOGIN_CANCEL = 213;
        public static final int TYPE_LOGIN_FAIL = 214;

        public static final int TYPE_LOGIN_ROLE = 250;
        public static final int TYPE_LOGIN_ROLE_FAIL = 254;
        public static final int TYPE_SDK_LOGIN_SUC = 248;
        //失败 254

        public static final int TYPE_CREATE_ROLE_FAIL = 154;
        public static final int TYPE_DOWNLOAD_OBB_START = 20;
        public static final int TYPE_DOWNLOAD_OBB_SUC = 22;

        public static final int TYPE_FINISH_GREENHAND = 1001;
        public static final int TYPE_ROLE_UPGRADE = 1101;

        public static final int TYPE_BEFOE_INIT = 0;
        public static final int TYPE_GET_RONE = 300;
        public static final int TYPE_GET_RONE_SUC = 302;
        public static final int TYPE_GET_RONE_FAIL = 304;
        public static final int TYPE_ENTER_ZONE = 310;
        public static final int TYPE_ENTER_ZONE_SUC = 312;
        public static final int TYPE_ENTER_ZONE_FAIL = 314;
        /**
         * Codes 401 through 406 form the range setOlEvent checks to attach price and order id; 400
         * lies outside it.
         */
        public static final int TYPE_PAY_OL =400;
        public static final int TYPE_PAY_OL_CKSELF_PAY =401;
        public static final int TYPE_PAY_OL_SUC = 402;
        public static final int TYPE_PAY_OL_CANCEL = 403;
        public static final int TYPE_PAY_OL_FAIL = 404;
        public static final int TYPE_PAY_OL_THIRD_CANCEL = 405;
        public static final int TYPE_PAY_OL_UNKNOW = 406;
        public static final int TYPE_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 19;

        public static final int TYPE_OPENG_SHARE_DIALGO = 502;
        public static final int TYPE_CANCEL_SHARE_DIALGO = 501;
        public static final int TYPE_TO_GOOGLEPLAY_SCORE = 504;
        public static final int TYPE_CLOSE_GOOGLEPLAY_SCORE = 505;
        public static final int TYPE_SHARE_FB = 521;
        public static final int TYPE_SHARE_FB_SUCCESS = 522;
        public static final int TYPE_SHARE_FB_FAIL = 523;
        public static final int TYPE_SHARE_LINE = 524;
    }
    /**
     * Serializes the payload into event_data and stores the bean via the DAO instance obtained
     * with CKSDK's application. Every builder except setEvent(String,int,Context) ends here.
     */
    private static void addEvent(CkEventBean bean,JSONObject jsonObject){
        bean.event_data = jsonObject.toString();
        CkEventDaoDbImpl.getInstance(CKSDK.getInstance().getApplication()).addCkEvent(bean);
    }
    /**
     * Stamps a new bean with the session id, the current sid_index without advancing it, and the
     * current time. Callers must call it before setBaseEventData so bean and payload share one
     * index: a counter of 5 gives bean 5 and JSON 5, and leaves the counter at 6.
     */
    private static CkEventBean getBaseEventBean(){
        CkEventBean bean = new CkEventBean();
        bean.sid = CKApplication.sessionId;
        bean.sid_index = CKApplication.sid_index.get();
        bean.occur_time = System.currentTimeMillis();
        return bean;
    }
    /**
     * Builds the common payload: session id and index (advancing the counter), device identifiers
     * and cached DeviceInfo values, app and channel ids, CPU info, the three SDK version strings
     * and startup timing. A JSONException stops filling at that key, but the partly filled object
     * is still returned.
     */
    private static JSONObject setBaseEventData(){
        JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(CkEventTool.EVENT_SID,CKApplication.sessionId);
                jsonObject.put(CkEventTool.EVENT_SID_INDEX,CKApplication.sid_index.getAndIncrement());

                jsonObject.put(CkEventTool.EVENT_IMEI, CKSDK.getInstance().getAID());
                jsonObject.put(CkEventTool.EVENT_ACCID, DeviceInfo.getIccid());
                jsonObject.put(CkEventTool.EVENT_ANDROID_ID, DeviceInfo.getAndroid_id());
                jsonObject.put(CkEventTool.EVENT_CKAPP_ID, CKSDK.getInstance().getCKAppID());
                jsonObject.put(CkEventTool.EVENT_SUB_CKAPP_ID, CKSDK.getInstance().getSubCKAppId());
                jsonObject.put(CkEventTool.EVENT_CHANNEL_ID, CKSDK.getInstance().getCurrChannel());
                jsonObject.put(CkEventTool.EVENT_SUB_CHANNEL_ID, CKSDK.getInstance().getSubChannelID());
                jsonObject.put(CkEventTool.EVENT_OCCUR_TIME, System.currentTimeMillis());
                jsonObject.put(CkEventTool.EVENT_NET_TYPE, DeviceInfo.getNet_type());
                jsonObject.put(CkEventTool.EVENT_VERSION_NAME, DeviceInfo.getVersion_name());
                jsonObject.put(CkEventTool.EVENT_VERSION_CODE, DeviceInfo.getVersion_code());
                jsonObject.put(CkEventTool.EVENT_PHONE_MODEL, DeviceInfo.getPhone_model());
                jsonObject.put(CkEventTool.EVENT_OS_VERSION, DeviceInfo.getOs_version());
                jsonObject.put(CkEventTool.EVENT_OS_VERSION_NAME, DeviceInfo.getOs_version_name());
                jsonObject.put(CkEventTool.EVENT_LANG, DeviceInfo.getLang());
                // Role id, server id and role level are added only when user extra data has been
                // set, so events sent before that have no role fields.
                UserExtraData data = CKUser.getInstance().getExtraData();
                if (data != null) {
                    jsonObject.put(CkEventTool.EVENT_CP_ROLEID, data.getRoleID());
                    jsonObject.put(CkEventTool.EVENT_CP_SERVERID, data.getServerID());
                    jsonObject.put(CkEventTool.EVENT_CP_ROLE_LEVEL, data.getRoleLevel());
                }
                jsonObject.put(CkEventTool.EVENT_CPU_INFO, DeviceUtil.getCpuInfo());
                jsonObject.put(CkEventTool.EVENT_SDK_VERSION_CK, GameState.sdkVersionCk);
                jsonObject.put(CkEventTool.EVENT_SDK_VERSION_ACCOUNT, GameState.sdkVersionAccount);
                jsonObject.put(CkEventTool.EVENT_SDK_VERSION_PAY, GameState.sdkVersionPay);

                // Startup timing is read only when the application is set. runtime_milliseconds is
                // now minus the stored "currentStartTime": a start stored at 1,000 with now at
                // 61,000 gives 60,000, and a missing key gives the default 0, which makes the
                // value equal the current time.
                if (CKSDK.getInstance().getApplication() != null) {
                    jsonObject.put(EVENT_FIRST_STARTUP_TIME, SPUtil.getLong(CKSDK.getInstance().getApplication(), "userFirstStartTime", 0));
                    jsonObject.put(EVENT_RUNTIME_MILLISECONDS, System.currentTimeMillis() - SPUtil.getLong(CKSDK.getInstance().getApplication(), "currentStartTime", 0));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        return jsonObject;
    }
}
