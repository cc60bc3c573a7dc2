/*
 * Gson mapping for an account response, made of a result status, the player, a real-name auth
 * status and the game session. @SerializedName binds short JSON keys to readable fields, and
 * unannotated fields match JSON keys by their own names. Missing keys leave the Java defaults of 0
 * or null.
 */
package com.ck.sdk.account.bean;

import com.google.gson.annotations.SerializedName;

public class ResponseResult {

    // 结果码信息
    public Result result;
    // 玩家信息
    public User user;
    // 实名认证信息
    public int userAuthStatus;
    // 游戏会话相关信息
    public Session session;

    /**
     * Per its note, code 2000 means success. Keys "a" and "b" can repeat in User and Session
     * because each nested class reads its own JSON object.
     */
    public static class Result {
        // 状态码。2000:代表成功
        @SerializedName("a")
        public int code;
        // 状态信息（简略）
        @SerializedName("b")
        public String message;
    }


    public static class User {

        //用户国家
        public String country;
        //用户平台唯一ID
        @SerializedName("n")
        public String userId;
        //用户登录名
        @SerializedName("a")
        public String username;
        //用户昵称
        public String nickname;
        //出生日期
        public String birthday;
        //绑定状态
        @SerializedName("o")
        public long bindState;
        //用户语言
        public String language;
        //手机号
        @SerializedName("e")
        public String mobile;
        //用户邮箱
        @SerializedName("d")
        public String email;
        //用户性别
        public int gender;
        // sdk登录方式
        public int sessionType;
        public String avatarUrl;
        public int authControl;//是否需要实名认证
        public int verifyStatus;//实名认证状态
        public String token;
        @SerializedName("q")
        public int number;
        @SerializedName("r")
        public String time;
        // 1:首次登录
        @SerializedName("s")
        public int firstLogin;
    }

    public static class Session {

        // 游戏会话ID
        public String sessionId;
        // token凭证
        @SerializedName("a")
        public String accessToken;
        // 上面sessionid过期时间
        public String sessionExpire;
        // uid+loginToken 登录凭证
        @SerializedName("d")
        public String loginToken;
    }
}
