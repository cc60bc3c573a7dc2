/*
 * Builds JSON request bodies for the account server's user endpoints and posts each one as a
 * string through OkHttpUtils, passing the caller's Callback straight through. Each request method
 * fills nested blocks such as user, version, session, verify or time under single-letter keys,
 * serializes the root object and posts it to one of the URL constants. The endpoint URLs, app id,
 * sub app id, channel, device id and interface version are all read once while the class loads
 * from CKSDK and CKAccountCenter, so both must be ready before any member here is first touched.
 * getErrorMsg turns server result codes into localized string resources, and cancelTag cancels
 * requests by tag.
 */
package com.ck.sdk.account.http;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.CommonRequestJsonOjbect;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: Api处理
 */
public class ApiClient {

    /**
     * 成功代码
     */
    public static final int SUCCUSS_CODE = 2000;

    /**
     * Read once when the class loads. The field is public and not final, but BASE_URL and every
     * URL constant below are built from the value read here, so assigning HOST later does not
     * change any request URL.
     */
    public static String HOST = CKSDK.getInstance().getSdkSwichUrl();

    /**
     * Joined as HOST + "/" + suffix + "/user/app/". Only a null DomainSuffix falls back to "jk";
     * any other value is used as given. Example: with HOST "H" and no DomainSuffix, BASE_URL is
     * "H/jk/user/app/" and URL_LOGIN becomes "H/jk/user/app/1/0/0".
     */
    private static final String BASE_URL = HOST + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "jk" : CKSDK.getInstance().getSDKParams().getString("DomainSuffix")) +"/user/app/";

    /**
     * 登录api
     * /user/app/1/0/0   POST
     */
    public static final String URL_LOGIN = BASE_URL + Operate.Register.index + "/0/0";
    /**
     * 发送邮箱手机验证码api
     * /user/app/4/0/0   POST
     */
    public static final String URL_SEND_EMAIL_PHONE_CODE = BASE_URL + 4 + "/0/0";
    /**
     * 注册api
     * /user/app/5/0/0   POST
     */
    public static final String URL_QUICK_REGISTER = BASE_URL + 5 + "/0/0";
    /**
     * 登录后修改密码api
     * /user/app/6/0/0   POST
     */
    public static final String URL_CHANGE_PASSWORD = BASE_URL + 6 + "/0/0";
    /**
     * 验证码修改密码api
     * /user/app/7/0/0   POST
     */
    public static final String URL_MODIFY_PASSWORD = BASE_URL + 7 + "/0/0";
    /**
     * 绑定邮箱、手机, 修改邮箱
     * /user/app/8/0/0   POST
     */
    public static final String URL_BIND_EMAIL = BASE_URL + 8 + "/0/0";
    /**
     * 解绑邮箱、手机
     * /user/app/9/0/0   POST
     */
    public static final String URL_UNBIND_EMAIL = BASE_URL + 9 + "/0/0";
    /**
     * 注销
     * /user/app/11/0/0   POST
     */
    public static final String URL_LOGOUT = BASE_URL + 11 + "/0/0";
    /**
     * 获取修改，绑定，注册记录
     * /user/app/13/0/0   POST
     */
    public static final String URL_GET_BIND_INFORMATION = BASE_URL + 13 + "/0/0";
    /**
     * 获取绑定信息
     * /user/app/15/0/0   POST
     */
    public static final String URL_GET_BIND_EMAIL = BASE_URL + 15 + "/0/0";

    /**
     * 校验图片验证码是否正确
     * /user/app/14/0/0   POST
     */
    public static final String URL_CHECK_IMAGE_CODE = BASE_URL + 14 + "/0/0";
    /**
     * 获取快速登录信息
     * /user/app/16/0/0   POST
     */
    public static final String URL_GET_QUICK_REGISTER_INFO = BASE_URL + 16 + "/0/0";
    /**
     * 游客注册(一次性注册，注册参数)
     * /user/app/17/0/0   POST
     */
    public static final String URL_ONE_REGISTER = BASE_URL + 17 + "/0/0";
    /**
     * 一次性注册，返回用户信息、token
     * /user/app/18/0/0   POST
     */
    public static final String URL_ONE_REGISTERANDLOGIN = BASE_URL + 18 + "/0/0";
    /**
     * 实名认证，身份证
     * /user/app/19/0/0   POST
     */
    public static final String URL_IDCard = BASE_URL + 19 + "/0/0";
    /**
     * 自动注册并登录
     * /user/app/20/0/0   POST
     */
    public static final String URL_AUTO_REGISTER_LOGIN = BASE_URL + 20 + "/0/0";

    /**
     * 根据 Token 、设备唯一码登陆
     * /user/app/21/0/0   POST
     */
    public static final String URL_LOGIN_WITH_TOKEN = BASE_URL + 21 + "/0/0";

    /**
     * 绑定第三方账号(原账号绑定新账号)
     * /user/app/22/0/0   POST
     */
    public static final String URL_BIND_THIRD_ACCOUNT = BASE_URL + 22 + "/0/0";

    /**
     * 第三方免登陆绑定平台账号
     * /user/app/23/0/0   POST
     */
    public static final String URL_BIND_CK_ACCOUNT = BASE_URL + 23 + "/0/0";

    /**
     * 根据第三方uid获取到第三方绑定的账号
     * /user/app/24/0/0   POST
     */
    public static final String URL_SWITCH_ACCOUNT = BASE_URL + 24 + "/0/0";

    /**
     * 获取绑定邮件验证码
     * /user/app/25/0/0   POST
     */
    public static final String URL_GET_BIND_VERIFICATION_CODE = BASE_URL + 25 + "/0/0";

    /**
     * 注册平台账号
     * /user/app/26/0/0   POST
     */
    public static final String URL_REGSITER_CKACCOUNT = BASE_URL + 26 + "/0/0";

    /**
     * 登陆后是否要强制绑定
     * /user/app/27/0/0   POST
     */
    public static final String URL_ISFORCED_BIND = BASE_URL + 27 + "/0/0";

    /**
     * /user/app/vcImage   POST
     */
    public static final String URL_VERIFICATION_CODE = BASE_URL + "vcImage";

    /**
     * Verification channel codes sent as verify "b": Phone 1, Email 2, Image 3. Phone's index is
     * also sent as text in user "c" by getPhoneVerificationCode.
     */
    private enum VerifyType {
        Phone(1),
        Email(2),
        Image(3);
        private int index;

        private VerifyType(int index) {
            this.index = index;
        }
    }

    /**
     * Operation codes sent as user "f". Register's index 1 also forms the path segment of
     * URL_LOGIN, so login needs no "f" key; OneRegister (5) marks the one-step guest flows.
     */
    private enum Operate {
        Register(1),
        ModifyPassword(2),
        BindEmail(3),
        UnBindEmail(4),
        OneRegister(5);

        private int index;

        private Operate(int index) {
            this.index = index;
        }
    }
    /**
     * 账号接口版本号
     */
    private static String VersionName = "1.3.0";
    /**
     * 渠道appId
     */
    private static final String CkAppId;
    /**
     * CkSubAppId
     */
    private static final String CkSubAppId;
    /**
     * CkChannel
     */
    private static final String CkChannel;
    /**
     * 设备标识
     */
    private static final String IMEI;

    static {
        // The static block runs after the field initializers above, in text order, so
        // VersionName's "1.3.0" is overwritten here. These calls dereference CKAccountCenter's
        // init param during class loading; if that throws, class initialization fails and every
        // later use of ApiClient fails as well.
        CkAppId = CKAccountCenter.getInstance().getInitParam().getCkAppId();
        CkSubAppId = CKAccountCenter.getInstance().getInitParam().getCkSubAppId();
        CkChannel = CKAccountCenter.getInstance().getInitParam().getCkChannel();
        // The device id kept here is sent as version "c", but only by the requests that add it
        // (auto register, token login, third-party binding, code fetching, CK registration,
        // forced-bind check).
        IMEI = CKSDK.getInstance().getAID();
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank AccountURlVersion
        // leaves the interface version at "1.3.0"; it is sent as version "a" in every request.
        VersionName = CKSDK.getInstance().getSDKParams().getString("AccountURlVersion");
        if(TextUtils.isEmpty(VersionName)){
            VersionName = "1.3.0";
        }
    }

    /**
     * 游客注册
     *
     * @param password 密码
     * @param callback 回调Callback
     */
    public static void qucikRegister(String password, Callback callback) {
        // The root object is a CommonRequestJsonOjbect and the user and version blocks are added
        // to it. The body carries only the password, operation 1 and the app id, and is posted to
        // path 5.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            // org.json's put with a null value removes the key, so a null password sends a user
            // block without "b"; the same holds for every nullable argument in this class.
            userObj.put("b", password);
            userObj.put("f", Operate.Register.index);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            // Version "b" is the device language/country from DeviceUtil for the application
            // context; every request in this class repeats this pair of version keys.
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            // A JSONException is only printed. The request below is still sent with whatever was
            // built so far, so the caller hears about the failure only through the server's reply
            // in the callback.
            e.printStackTrace();
        }
        // Posts the serialized body as a string to the quick-register URL and hands the outcome to
        // callback; this method returns nothing and reports no result itself.
        OkHttpUtils
                .postString()
                .url(URL_QUICK_REGISTER)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 获取快速注册和登陆所需信息
     *
     * @param callback 回调Callback
     */
    public static void getQuickRegisterInfo(Callback callback) {
        // Same shape as qucikRegister without a password: operation 5 and the app id, posted to
        // path 16 to fetch the data the one-step register and login flow needs.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("f", Operate.OneRegister.index);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_GET_QUICK_REGISTER_INFO)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * 游客注册
     *
     * @param account  用户账号
     * @param pwd      密码md5值
     * @param callback 回调Callback
     */
    public static void oneQuickRegister(String account, String pwd, Callback callback) {
        // Sends account and hashed password with operation 5 and, unlike registerAndLogin, also
        // adds the sub app id and channel to the version block; posted to path 17.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", account);
            userObj.put("b", pwd);
            userObj.put("f", Operate.OneRegister.index);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            // Sub app id under "e" and channel under "f"; login, token login, binding and
            // registration calls use these same two version keys.
            versionObj.put("e", CkSubAppId);
            versionObj.put("f", CkChannel);

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_ONE_REGISTER)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 登录
     *
     * @param account  用户账号
     * @param pwd      密码md5值
     * @param callback 回调Callback
     */
    public static void login(String account, String pwd, Callback callback) {
        // No operation key is sent; the endpoint is chosen by the path, whose first segment is
        // Operate.Register's index 1.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", account);
            userObj.put("b", pwd);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("e", CkSubAppId);
            versionObj.put("f", CkChannel);

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_LOGIN)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 注册并登录
     *
     * @param account  用户账号
     * @param pwd      密码md5值
     * @param callback 回调Callback
     */
    public static void registerAndLogin(String account, String pwd, Callback callback) {
        // Account and hashed password with the app id but no sub app id or channel, posted to path
        // 18, whose comment says it returns user info and a token.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", account);
            userObj.put("b", pwd);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_ONE_REGISTERANDLOGIN)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * 获取验证码
     *
     * @param userId   用户id
     * @param callback 回调Callback
     */
    public static void getVerificationCode(String userId, Callback callback) {
        // Here the root is a plain JSONObject and the CommonRequestJsonOjbect instance becomes the
        // user block instead, holding only the user id under "a". The body also gets a time block,
        // and it goes to the vcImage endpoint rather than a numbered path.
        JSONObject object = new JSONObject();
        try {
            JSONObject userObj = new CommonRequestJsonOjbect();
            userObj.put("a", userId);

            JSONObject timeObj = new JSONObject();
            // A new formatter is created on each call, so no SimpleDateFormat state is shared
            // between threads. It uses the device's default time zone and a 24-hour clock, to the
            // second.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeObj.put("time", sdf.format(new Date()));

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance()
                    .getApplication()));

            object.put("user", userObj);
            object.put("time", timeObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_VERIFICATION_CODE)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 校验图片验证码是否正确
     *
     * @param userPhone 用户手机号
     * @param code      图形验证码
     * @param callback  回调Callback
     */
    public static void checkImageCode(String userPhone, String code, Callback callback) {
        // Sends the phone number with the image code and verify type 3 (Image) to path 14.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", userPhone);

            JSONObject verifyObj = new JSONObject();
            verifyObj.put("a", code);
            verifyObj.put("b", VerifyType.Image.index);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("verify", verifyObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_CHECK_IMAGE_CODE)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 获取修改，注册，绑定信息接口
     *
     * @param userPhone
     * @param code
     * @param callback
     */
    public static void getBindInformation(String userPhone, String code, Callback callback) {
        // The body is built exactly as in checkImageCode (phone, code, type 3); only the
        // destination differs, path 13 instead of 14.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", userPhone);

            JSONObject verifyObj = new JSONObject();
            verifyObj.put("a", code);
            verifyObj.put("b", VerifyType.Image.index);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("verify", verifyObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_GET_BIND_INFORMATION)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 发送邮箱验证码
     *
     * @param mail     邮箱
     * @param callback 回调Callback
     */
    public static void sendEmail(String mail, Callback callback) {
        // Like getVerificationCode, the root is a plain JSONObject with CommonRequestJsonOjbect as
        // the user block. "c" is the string "2", matching VerifyType.Email's index as text, and
        // the address goes under "d".
        JSONObject object = new JSONObject();
        try {
            JSONObject userObj = new CommonRequestJsonOjbect();
            userObj.put("c", "2");
            userObj.put("d", mail);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SEND_EMAIL_PHONE_CODE).content(object.toString()).build().execute(callback);
    }

    /**
     * 发送手机验证码
     *
     * @param phone    手机号
     * @param callback 回调Callback
     */
    public static void sendPhone(String phone, Callback callback) {
        // Posts to the same path 4 as sendEmail, so user "c" ("1" for phone, "2" for email) is
        // what tells the two apart. This body puts the phone under "e", carries no app id, and
        // uses CommonRequestJsonOjbect as the root.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("c", "1");
            userObj.put("e", phone);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SEND_EMAIL_PHONE_CODE).content(object.toString()).build().execute(callback);
    }

    /**
     * 邮箱修改密码
     *
     * @param username  用户账号
     * @param code      验证码
     * @param newPwd    新密码md5值
     * @param userEmail 注册型邮箱
     * @param callback  回调Callback
     */
    public static void modifyPasswordByEmail(String username, String userEmail, String code, String newPwd, Callback callback) {
        // Arguments arrive as username, email, code, new password, which is not the order of the
        // doc comment. The body sends the new password under "b", operation 2, the email under
        // "d", and the code with verify type 2, all to path 7.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", username);
            userObj.put("b", newPwd);
            userObj.put("f", Operate.ModifyPassword.index);
            userObj.put("d", userEmail);

            JSONObject verifyObj = new JSONObject();
            verifyObj.put("a", code);
            verifyObj.put("b", VerifyType.Email.index);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("verify", verifyObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_MODIFY_PASSWORD)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 手机号名修改密码
     *
     * @param username  用户账号
     * @param code      验证码
     * @param newPwd    新密码md5值
     * @param userPhone 注册型手机号
     * @param callback  回调Callback
     */
    public static void modifyPasswordByPhone(String username, String userPhone, String code, String newPwd, Callback callback) {
        // Same as modifyPasswordByEmail, except the phone goes under "e" and the verify type is 1
        // (Phone); both post to path 7.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", username);
            userObj.put("b", newPwd);
            userObj.put("f", Operate.ModifyPassword.index);
            userObj.put("e", userPhone);

            JSONObject verifyObj = new JSONObject();
            verifyObj.put("a", code);
            verifyObj.put("b", VerifyType.Phone.index);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("verify", verifyObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_MODIFY_PASSWORD)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 获取绑定邮箱
     *
     * @param uid
     * @param token
     * @param callback
     */
    public static void getBindEmail(String uid, String token, Callback callback) {
        // The user id goes under user "a" and the token under session "a"; loginWithToken and the
        // binding calls put them under "n" and session "d" instead.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", uid);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("a", token);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("session", sessionObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_BIND_EMAIL).content(object.toString()).build().execute(callback);
    }


    /**
     * 绑定邮箱
     *
     * @param username
     * @param token
     * @param bindEmail
     * @param veryfyCode
     * @param callback
     */
    public static void bindEmail(String username, String token, String bindEmail, String veryfyCode, Callback callback) {
        // Binding uses operation 3 with an emailed code (verify type 2) and the session token,
        // posted to path 8.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", username);
            userObj.put("d", bindEmail);
            userObj.put("f", Operate.BindEmail.index);

            JSONObject verifyObj = new JSONObject();
            verifyObj.put("a", veryfyCode);
            verifyObj.put("b", VerifyType.Email.index);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("a", token);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("verify", verifyObj);
            object.put("session", sessionObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_BIND_EMAIL)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 解绑邮箱
     *
     * @param username
     * @param token
     * @param bindEmail
     * @param veryfyCode
     * @param callback
     */
    public static void unbindEmail(String username, String token, String bindEmail, String veryfyCode, Callback callback) {
        // Built exactly like bindEmail except for operation 4 and path 9.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", username);
            userObj.put("d", bindEmail);
            userObj.put("f", Operate.UnBindEmail.index);

            JSONObject verifyObj = new JSONObject();
            verifyObj.put("a", veryfyCode);
            verifyObj.put("b", VerifyType.Email.index);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("a", token);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("verify", verifyObj);
            object.put("session", sessionObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_UNBIND_EMAIL)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * The phone goes under "e" with verify type 1, but the operation is BindEmail's 3 and the URL
     * is the email-binding path 8, so phone and email binding share one endpoint and differ only
     * in the "d"/"e" key and the verify type.
     */
    public static void bindPhone(String username, String token, String bindPhone, String veryfyCode, Callback callback) {
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", username);
            userObj.put("e", bindPhone);
            userObj.put("f", Operate.BindEmail.index);

            JSONObject verifyObj = new JSONObject();
            verifyObj.put("a", veryfyCode);
            verifyObj.put("b", VerifyType.Phone.index);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("a", token);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("verify", verifyObj);
            object.put("session", sessionObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_BIND_EMAIL)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 修改密码
     *
     * @param uid
     * @param oldPwd
     * @param newPwd
     * @param token
     * @param callback
     */
    public static void changePassword(String uid, String oldPwd, String newPwd, String token, Callback callback) {
        // The old password goes under "g", the new one under "b", with operation 2 and the session
        // token. This posts to path 6, the logged-in change, not to path 7 used by the code-based
        // resets.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", uid);
            userObj.put("b", newPwd);
            userObj.put("f", Operate.ModifyPassword.index);
            userObj.put("g", oldPwd);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("a", token);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("session", sessionObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_CHANGE_PASSWORD)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 身份证实名认证
     *
     * @param uid         用户id
     * @param name        姓名
     * @param idcardNum   身份证号码
     * @param callback    回调Callback
     */
    public static void verifydCard(String uid, String name, String idcardNum, Callback callback) {
        // Name goes under "l" and ID number under "m" beside the user id; no session block is
        // sent.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", uid);
            userObj.put("l", name);
            userObj.put("m", idcardNum);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The log line carries only the user id, not the name or ID number placed in the body.
        LogUtil.iT("实名认证请求参数", "uid:" + uid);
        OkHttpUtils
                .postString()
                .url(URL_IDCard)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 注销
     *
     * @param uid      用户id
     * @param token    token
     * @param callback 回调Callback
     */
    public static void logout(String uid, String token, Callback callback) {
        // Sends the user id and the token under session "a" to path 11.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", uid);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("a", token);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            object.put("user", userObj);
            object.put("session", sessionObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGOUT).content(object.toString()).build().execute(callback);
    }

    /**
     * 自动注册并登录
     *
     * @param callback 回调Callback
     */
    public static void autoRegisterLogin(Callback callback) {
        // Sends no credentials at all, only the app id, the version pair and the device id under
        // version "c", to path 20.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("c", IMEI);

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.iT("test", "ApiClient.URL_GET_QUICK_REGISTER_INFO:" + URL_AUTO_REGISTER_LOGIN);
        OkHttpUtils
                .postString()
                .url(URL_AUTO_REGISTER_LOGIN)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 根据 Token 、设备唯一码登陆
     *
     * @param uId
     * @param token
     * @param callback
     */
    public static void loginWithToken(String uId, String token, Callback callback) {
        // The user id goes under "n" and the token under session "d", unlike logout and
        // getBindEmail which use "a"; the version block carries device id, sub app id and channel.
        // Changing a key here must match what the token-login endpoint reads.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("n", uId);
            userObj.put("h", CkAppId);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("d", token);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("e", CkSubAppId);
            versionObj.put("c", IMEI);
            versionObj.put("f", CkChannel);

            object.put("user", userObj);
            object.put("version", versionObj);
            object.put("session", sessionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_LOGIN_WITH_TOKEN)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 第三方绑定第三方
     *
     * @param platFormType
     * @param uId
     * @param token
     * @param thirdAccountId
     * @param thirdAccountToken
     * @param callback
     */
    public static void bindThirdAccount(int platFormType, String uId, String token, String thirdAccountId, String thirdAccountToken, Callback callback) {
        // User "a" holds the third-party account id and "n" the current account's id, with "p" the
        // platform type. Session "d" is the current token and "e" the third-party token; the body
        // goes to path 22.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", thirdAccountId);
            userObj.put("n", uId);
            userObj.put("p", platFormType);
            userObj.put("h", CkAppId);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("d", token);
            sessionObj.put("e", thirdAccountToken);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("c", IMEI);
            versionObj.put("e", CkSubAppId);
            versionObj.put("f", CkChannel);

            object.put("user", userObj);
            object.put("version", versionObj);
            object.put("session", sessionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_BIND_THIRD_ACCOUNT)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 绑定平台账号
     *
     * @param uId
     * @param token
     * @param account
     * @param pwd
     * @param userEmail
     * @param veryfyCode
     * @param callback
     */
    public static void bindCKAccount(String uId, String token, String account, String pwd, String userEmail, String veryfyCode, Callback callback) {
        // Joins a new account's credentials and email ("a", "b", "d") to the current user id "n"
        // and session token "d", with an emailed code of type 2, posted to path 23.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", account);
            userObj.put("b", pwd);
            userObj.put("d", userEmail);
            userObj.put("n", uId);
            userObj.put("h", CkAppId);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("d", token);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("c", IMEI);
            versionObj.put("e", CkSubAppId);
            versionObj.put("f", CkChannel);

            JSONObject verifyObj = new JSONObject();
            verifyObj.put("a", veryfyCode);
            verifyObj.put("b", VerifyType.Email.index);

            object.put("user", userObj);
            object.put("version", versionObj);
            object.put("session", sessionObj);
            object.put("verify", verifyObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_BIND_CK_ACCOUNT)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 第三方平台账号切换
     *
     * @param thirdAccountId
     * @param platFormType
     * @param thirdAccountToken
     * @param password
     * @param callback
     */
    public static void switchAccount(String thirdAccountId, int platFormType, String thirdAccountToken, String password, Callback callback) {
        // Looks up the account bound to a third-party id. User "a" is that id and "p" the
        // platform, and the third-party token goes under session "e"; the body goes to path 24.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", thirdAccountId);
            // The password is added only for the CK platform type. For example, a call with any
            // other platform type sends no "b" key even when a password is passed.
            if (platFormType == ThirdPlatFromType.CK.index) {
                userObj.put("b", password);
            }
            userObj.put("p", platFormType);
            userObj.put("h", CkAppId);

            JSONObject sessionObj = new JSONObject();
            sessionObj.put("e", thirdAccountToken);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("c", IMEI);
            versionObj.put("e", CkSubAppId);
            versionObj.put("f", CkChannel);

            object.put("user", userObj);
            object.put("version", versionObj);
            object.put("session", sessionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_SWITCH_ACCOUNT)
                .content(object.toString())
                .build()
                .execute(callback);
    }


    /**
     * 获取邮箱验证码
     *
     * @param mail     邮箱
     * @param callback 回调Callback
     */
    public static void getEmailVerificationCode(String mail, Callback callback) {
        // The user block matches sendEmail's ("c" = "2", email under "d", app id) plus the device
        // id in the version block, but it is posted to path 25, not path 4.
        JSONObject object = new JSONObject();
        try {
            JSONObject userObj = new CommonRequestJsonOjbect();
            userObj.put("c", "2");
            userObj.put("d", mail);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("c", IMEI);

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_GET_BIND_VERIFICATION_CODE)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 获取手机验证码
     *
     * @param phoneNum 手机号
     * @param callback 回调Callback
     */
    public static void getPhoneVerificationCode(String phoneNum, Callback callback) {
        JSONObject object = new JSONObject();
        try {
            JSONObject userObj = new CommonRequestJsonOjbect();
            // String.valueOf turns Phone's index 1 into "1", so "c" stays a string, like the
            // literals used by sendPhone and sendEmail.
            userObj.put("c", String.valueOf(VerifyType.Phone.index));
            userObj.put("e", phoneNum);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("c", IMEI);

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_GET_BIND_VERIFICATION_CODE)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * @param account    会员号
     * @param pwd        密码
     * @param userEmail  邮箱
     * @param verifyCode 验证码
     * @param callback   回调Callback
     */
    public static void registerCKAccount(String account, String pwd, String userEmail, String verifyCode, Callback callback) {
        // Registers a new account with credentials, email and an emailed code (verify type 2),
        // along with the full version block, at path 26.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("a", account);
            userObj.put("b", pwd);
            userObj.put("d", userEmail);
            userObj.put("h", CkAppId);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("e", CkSubAppId);
            versionObj.put("c", IMEI);
            versionObj.put("f", CkChannel);

            JSONObject verify = new JSONObject();
            verify.put("a", verifyCode);
            verify.put("b", VerifyType.Email.index);

            object.put("user", userObj);
            object.put("version", versionObj);
            object.put("verify", verify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_REGSITER_CKACCOUNT)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * @param account  登录用户id
     * @param callback 回调Callback
     */
    public static void isForcedBind(String account, Callback callback) {
        // The account id goes under "n" beside the app id; the callback receives the server's
        // answer on whether binding is forced after login, from path 27.
        JSONObject object = new CommonRequestJsonOjbect();
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("h", CkAppId);
            userObj.put("n", account);

            JSONObject versionObj = new JSONObject();
            versionObj.put("a", VersionName);
            versionObj.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObj.put("c", IMEI);
            versionObj.put("e", CkSubAppId);
            versionObj.put("f", CkChannel);

            object.put("user", userObj);
            object.put("version", versionObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(URL_ISFORCED_BIND)
                .content(object.toString())
                .build()
                .execute(callback);
    }

    /**
     * 通过错误码获取返回错误信息
     *
     * @param context
     * @param code    错误码
     * @return 错误信息
     */
    public static String getErrorMsg(Context context, int code) {
        // Each known code picks a resource named after it, and 2013 shares 2001's message. Any
        // other code, SUCCUSS_CODE 2000 included, gets the generic request-failure text; for
        // example, 2005 returns ck_account_request_fail.
        String errorMsg;
        switch (code) {
            case 2002:
                errorMsg = getString(context,"ck_account_error_2002");
                break;
            case 2001:
            case 2013:
                errorMsg = getString(context,"ck_account_error_2001");
                break;
            case 2003:
                errorMsg = getString(context,"ck_account_error_2003");
                break;
            case 2004:
                errorMsg = getString(context,"ck_account_error_2004");
                break;
            case 2016:
                errorMsg = getString(context,"ck_account_error_2016");
                break;
            case 2017:
                errorMsg = getString(context,"ck_account_error_2017");
                break;
            case 2010:
                errorMsg = getString(context,"ck_account_error_2010");
                break;
            case 2008:
                errorMsg = getString(context,"ck_account_error_2008");
                break;
            case 2009:
                errorMsg = getString(context,"ck_account_error_2009");
                break;
            case 2006:
                errorMsg = getString(context,"ck_account_error_2006");
                break;
            case 2020:
                errorMsg = getString(context,"ck_account_error_2020");
                break;
            default:
                errorMsg = getString(context,"ck_account_request_fail");
                break;
        }
        return errorMsg;
    }

    /**
     * Resolves the string resource id by name through ResourceUtils, then reads it from the given
     * context's resources, so the text follows that context's locale.
     */
    private static String getString(Context context, String resName) {
        return context.getResources().getString(ResourceUtils.getStringId(context, resName));
    }

    /**
     * 取消该标记对应的请求
     *
     * @param tag 标记TAG
     */
    public void cancelTag(Object tag) {
        // Unlike the static request methods, this needs an ApiClient instance; it hands the tag to
        // the OkHttpUtils singleton, which cancels the matching requests.
        OkHttpUtils.getInstance().cancelTag(tag);
    }
}
