/*
 * Holds four strings fixed by the constructor and has no setters. CKAccountSDK.login fills it with
 * the account username as uid, the token, and the channel and app ids converted to strings.
 */
package com.ck.sdk;

/**
 * 登录结果
 */
public class LoginResult {

    private String uid;
    private String channelId;
    private String token;
    private String ckAppId;

    public LoginResult(String uid, String channelId, String token, String ckAppId) {
        this.uid = uid;
        this.channelId = channelId;
        this.token = token;
        this.ckAppId = ckAppId;
    }

    public String getUid() {
        return uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public String getCkAppId() {
        return ckAppId;
    }
}
