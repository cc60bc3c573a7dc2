/*
 * Builds and uploads two kinds of report from the SDK's global state: role data posted through a
 * request bean to the online host, and tracking events posted as a one-element JSON array to the
 * event URL. Each upload runs on a ChildThreadAsyncTask, where doInBackground does the HTTP post
 * and onPostExecute either logs the reply or, for events, saves the event through CkEventTool when
 * the post fails. The two short overloads funnel into the six-argument event method, while the
 * seven-argument one adds an online-game gate and extra fields. Both event methods record their
 * type in GameState.gameLastAction and share setBaseEventData for the common payload.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.bean.RoleDataRequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitExtraDataUtil {
    protected static final String TAG = SubmitExtraDataUtil.class.getSimpleName();

    /**
     * 上传角色信息
     *
     * @param userData  用户信息
     * @param eventType 事件类型
     */
    public static void submitExtraData(UserExtraData userData, final int eventType) {
        // The URL is stored on the bean, and HttpPostUtil later posts the bean's params to it.
        String url = CKSDK.getInstance().getOLHost() + "/netpay/role";
        final RoleDataRequestBean roleDataRequestBean = new RoleDataRequestBean();
        roleDataRequestBean.setApiUrl(url);
        // The body carries two params: version, holding a fixed object with a = "1.1.0", and role,
        // holding the short-keyed fields below. A JSONException skips every remaining put,
        // including the addParam calls, yet the task below still posts the bean.
        try {
            JSONObject json = new JSONObject();
            json.put("a", CKSDK.getInstance().getCKAppID());//CKAppID
            json.put("b", CKSDK.getInstance().getCurrChannel());//渠道Id
            // Falls back to the literal "unknow" when no USER_ID is stored through SPUtil.
            json.put("c", SPUtil.getString(CKSDK.getInstance().getContext(), "USER_ID", "unknow"));//CK用户Id
            // The same AID value is sent under both e and n.
            json.put("e", CKSDK.getInstance().getAID());
            // With null userData, the role keys d, f, g, h, i and l are simply absent from the
            // payload.
            if (userData != null) {
                json.put("d", userData.getRoleID());
                json.put("f", userData.getRoleName());
                json.put("g", userData.getServerID());
                json.put("h", userData.getServerName());
                json.put("i", userData.getRoleLevel());
                json.put("l", userData.getZoneId());
            }
            json.put("j", CKSDK.getInstance().getSubCKAppId()); //渠道子CkAppId
            json.put("k", CKSDK.getInstance().getSubChannelID());//渠道子渠道Id
            json.put("m", eventType); //事件类型
            json.put("n", CKSDK.getInstance().getAID());
            JSONObject verjson = new JSONObject();
            verjson.put("a", "1.1.0");
            roleDataRequestBean.addParam("version", verjson);
            roleDataRequestBean.addParam("role", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The post runs in doInBackground, off the caller's thread. onPostExecute only logs the
        // outcome, so a failed role upload is neither retried nor stored.
        ChildThreadAsyncTask<Void, Void, JSONObject> ckLogingAsyncTask = new ChildThreadAsyncTask<Void, Void,
                JSONObject>(CKSDK.getInstance().getContext()) {
            protected JSONObject doInBackground(Void... params) {
                LogUtil.iT(TAG, "业务事件上传eventType=" + eventType);
                JSONObject result =
                        HttpPostUtil.doHttpPostReturnJsonObject(context, roleDataRequestBean);
                return result;
            }


            protected void onPostExecute(JSONObject result) {
                if (result == null) {
                    LogUtil.iT(TAG, "业务数据提交返回null");
                } else {
                    LogUtil.iT(TAG, "业务数据提交返回：" + result.toString());
                }
            }
        };
        ckLogingAsyncTask.execute();
    }


    /*************************
     * 发送log接口
     *****************************************************/
    public static void submitOrSaveData(int type) {
        // Sends an event carrying only its type; the full overload fills the context with the SDK
        // application.
        submitOrSaveData(null, type, null, null, null, null);
    }

    /*************************
     * 发送log接口(传参：type,pay_sdk,pay_code)
     *****************************************************/
    public static void submitOrSaveData(int type, int pay_sdk, String pay_code) {
        // pay_sdk is passed as its decimal string, e.g. 3 becomes "3", and pay_code fills the last
        // parameter while both error fields stay null.
        submitOrSaveData(null, type, pay_sdk + "", null, null, pay_code);
    }

    /*************************
     * 发送log接口
     *
     * @param context 上下文
     * @param type    日志类型（对应实体中的type）
     * @param pay_sdk sdk类型（对应实体中的pay_sdk）
     * @param err_code 错误代码（对应实体中的err_code）
     * @param err_msg 错误信息（对应实体中的err_msg）
     * @param pay_code 支付类型（对应实体中的pay_code）
     *****************************************************/
    public static void submitOrSaveData(Context context, final int type, String pay_sdk, String err_code,
                                        String err_msg, String pay_code) {
        // This is recorded before any check, so the last action is updated even when no event URL
        // is configured and nothing is sent.
        GameState.gameLastAction = type;
        // With no event base URL configured, the event is dropped outright and is not saved to the
        // database either.
        if (TextUtils.isEmpty(Constants.getEvent_Url())) {
            LogUtil.iT(TAG, "Event_Url 为空");
            return;
        }
        final String eventUrl = Constants.getEvent_Url() + "/api/log/affair";
        if (context == null) {
            context = CKSDK.getInstance().getApplication();
        }
        final JSONObject json = setBaseEventData(context, type, pay_sdk, err_code, err_msg, pay_code);
        // The endpoint receives an array of events, so the single event is wrapped in a
        // one-element array.
        final JSONArray array = new JSONArray();
        array.put(json);

        ChildThreadAsyncTask<Void, Void, JSONObject> eventAsyncTask =
                new ChildThreadAsyncTask<Void, Void, JSONObject>(context) {
                    protected JSONObject doInBackground(Void... params) {
                        LogUtil.iT("SubmitExtraDataUtil", "埋点事件上传type=" + type);
                        JSONObject result =
                                HttpPostUtil.doHttpPostReturnJsonObjects(this.context, eventUrl, array.toString());
                        return result;
                    }


                    protected void onPostExecute(JSONObject result) {
                        super.onPostExecute(result);

                        // Type 0 events are never stored. Any other type is saved when the post
                        // returns null or a resultCode other than 0. Because optInt yields 0 when
                        // resultCode is missing, a reply without that key counts as success.
                        if (type != 0) {
                            // 0以外的事件上传失败时 保存数据库
                            if (result == null) {
                                //保存数据库
                                CkEventTool.setOlEvent(type, pay_sdk, err_code, err_msg, pay_code);
                            } else {
                                int rsCode = result.optInt("resultCode");
                                if (rsCode != 0) {
                                    //保存数据库
                                    CkEventTool.setOlEvent(type, pay_sdk, err_code, err_msg, pay_code);
                                }
                            }
                        }
                    }
                };
        eventAsyncTask.execute();
    }

    /**
     * 发送log接口
     *
     * @param context  上下文
     * @param type     日志类型（对应实体中的type）
     * @param pay_sdk  sdk类型（对应实体中的pay_sdk）
     * @param err_code 错误代码（对应实体中的err_code）
     * @param err_msg  错误信息（对应实体中的err_msg）
     * @param pay_code 支付类型（对应实体中的pay_code）
     * @param extra    附加字段
     */
    public static void submitOrSaveData(Context context, final int type, String pay_sdk, String err_code,
                                        String err_msg, String pay_code, HashMap<String, String> extra) {

        // As in the six-argument overload, the type is recorded even if the online-game gate or
        // the empty-URL check below returns early.
        GameState.gameLastAction = type;
        // 非0事件 并且不是网游 不上报
        if (type != 0) {
            if (!CKSDK.getInstance().isOnlineGame()) {
                return;
            }
        }

        if (TextUtils.isEmpty(Constants.getEvent_Url())) {
            LogUtil.iT(TAG, "Event_Url 为空");
            return;
        }
        final String eventUrl = Constants.getEvent_Url() + "/api/log/affair";
        if (context == null) {
            context = CKSDK.getInstance().getApplication();
        }
        final JSONObject json = setBaseEventData(context, type, pay_sdk, err_code, err_msg, pay_code);
        // Extra entries are put after the base fields, so an extra key equal to a base key such as
        // type overwrites that field in both the sent and the saved event.
        if (extra != null) {
            try {
                for (String key : extra.keySet()) {
                    json.put(key, extra.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final JSONArray array = new JSONArray();
        array.put(json);

        ChildThreadAsyncTask<Void, Void, JSONObject> eventAsyncTask =
                new ChildThreadAsyncTask<Void, Void, JSONObject>(context) {
                    protected JSONObject doInBackground(Void... params) {
                        LogUtil.iT("SubmitExtraDataUtil", "埋点事件上传type=" + type);
                        JSONObject result =
                                HttpPostUtil.doHttpPostReturnJsonObjects(this.context, eventUrl, array.toString());
                        return result;
                    }


                    protected void onPostExecute(JSONObject result) {
                        super.onPostExecute(result);

                        // 0事件不缓存
                        if (type != 0) {
                            // Unlike the six-argument overload, a failure stores the whole built
                            // JSON object, extras and snapshot values included, rather than the
                            // separate fields.
                            if (result == null) {
                                //保存数据库
                                CkEventTool.setOlEvent(json);
                            } else {
                                // This uses the same success rule as above: only a resultCode of
                                // 0, or no resultCode at all, avoids saving.
                                int rsCode = result.optInt("resultCode");
                                if (rsCode != 0) {
                                    //保存数据库
                                    CkEventTool.setOlEvent(json);
                                }
                            }
                        }
                    }
                };

        eventAsyncTask.execute();
    }


    /**
     * 封装json数据
     *
     * @param context  上下文
     * @param type     日志类型
     * @param pay_sdk  sdk类型
     * @param err_code 错误代码
     * @param err_msg  错误信息
     * @param pay_code 支付类型
     * @return 事件数据json
     */
    private static JSONObject setBaseEventData(Context context, int type, String pay_sdk, String err_code,
                                               String err_msg, String pay_code) {
        final JSONObject json = new JSONObject();
        // A JSONException stops filling at the failing key, and the partly filled object is still
        // returned.
        try {

            json.put("type", type);
            json.put("pay_sdk", pay_sdk);
            json.put("err_code", err_code);
            json.put("err_msg", err_msg);
            json.put("pay_code", pay_code);
            json.put("sid", CKApplication.sessionId); // 启动ID
            // getAndIncrement stamps each event with the next counter value, so events built
            // within one session get rising sid_index values in the order they are built.
            json.put("sid_index", CKApplication.sid_index.getAndIncrement()); // 自增的启动ID
            json.put("ckappid", CKSDK.getInstance().getCKAppID()); // CK游戏ID
            json.put("sub_ckappid", CKSDK.getInstance().getSubCKAppId()); // CK子游戏ID
            json.put("channelid", CKSDK.getInstance().getCurrChannel()); // 主渠道
            json.put("sub_channelid", CKSDK.getInstance().getSubChannelID()); // CK渠道ID
            json.put("sdk_version_ck", GameState.sdkVersionCk); // CK通用版本号
            json.put("sdk_version_account", GameState.sdkVersionAccount); // 渠道账号SDK版本号
            json.put("sdk_version_pay", GameState.sdkVersionPay); // 渠道支付SDK版本号
            // This is 0 when no first start time has been stored.
            json.put("first_startup_time", SPUtil.getLong(context, "userFirstStartTime", 0L)); // 第一次启动的时间

            // 本次启动到该条事件产生的毫秒数
            long currentTime = System.currentTimeMillis();
            long startTime = SPUtil.getLong(context, "currentStartTime", 0L);
            // If currentStartTime was never stored, startTime is 0 and this becomes the full epoch
            // time in milliseconds, e.g. roughly 1.7 trillion, instead of a duration since start.
            json.put("runtime_milliseconds", currentTime - startTime);
            // The clock is read again here, so occur_time can exceed currentTime by a few
            // milliseconds.
            json.put("occur_time", System.currentTimeMillis()); // 时间戳，单位毫秒
            // imei carries the SDK's AID value; nothing is read from the device here.
            json.put("imei", CKSDK.getInstance().getAID());
            json.put("accid", DeviceInfo.getIccid());
            json.put("android_id", DeviceInfo.getAndroid_id());
            json.put("user_id", SPUtil.getString(context, "USER_ID", "unknow")); // CK用户id
            json.put("net_type", DeviceInfo.getNet_type()); // 日志产生时的网络环境
            json.put("version_name", DeviceInfo.getVersion_name()); // 应用的版本名
            json.put("version_code", DeviceInfo.getVersion_code()); // 应用的版本号
            json.put("phone_model", DeviceInfo.getPhone_model()); // 手机型号
            json.put("os_version", DeviceInfo.getOs_version()); // 系统版本号
            json.put("os_version_name", DeviceInfo.getOs_version_name());
            json.put("lang", DeviceInfo.getLang()); // 语言
            json.put("cpu_info", DeviceInfo.getCpu_info());
            // 游戏角色信息
            UserExtraData userData = CKUser.getInstance().getExtraData();
            if (userData != null) {
                json.put("cp_role_id", userData.getRoleID());
                json.put("cp_role_level", userData.getRoleLevel());
                json.put("cp_server_id", userData.getServerID());
                json.put("cp_zone_id", userData.getZoneId());
                json.put("cp_zone_name", userData.getZoneName());
                json.put("cp_server_name", userData.getServerName());
                json.put("cp_role_name", userData.getRoleName());
                json.put("cp_role_creatime", userData.getRoleCTime());
                json.put("cp_role_vip", userData.getVip());
                json.put("cp_role_balance", userData.getRemainingSum());
                json.put("cp_role_power", userData.getPowerLongValue());
                json.put("cp_role_guild_id", userData.getPartyid());
                json.put("cp_role_guild_name", userData.getPartyname());
                json.put("cp_role_profession_id", userData.getProfessionid());// 角色职业id
                json.put("cp_role_profession_name", userData.getProfession());// 角色职业名字
                json.put("cp_role_gender", userData.getGender());// 角色性别
                json.put("cp_role_friend_num", userData.getFriendCount());// 角色好友个数
            }
            // 订单信息
            if (type < 401 || type > 406) {

            } else if (CKPay.getInstance().getPayParams() != null) {
                // This is reached only for types 401 through 406 inclusive with pay params set.
                // For example, type 400 or 407 takes the empty first branch and gets no pay_amount
                // or pay_order.
                json.put("pay_amount", CKPay.getInstance().getPayParams().getPrice());
                json.put("pay_order", CKPay.getInstance().getPayParams().getOrderID());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
