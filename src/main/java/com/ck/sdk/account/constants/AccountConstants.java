/*
 * Fixed int codes that label account events, all distinct and grouped by the hundreds digit: 1xx
 * for registration, guest login and third-party authorization, 2xx for account and third-party
 * login, and 5xx for binding. Each third-party login code is the matching authorization code plus
 * 100, for example FB authorization 130/132/134 and FB login 230/232/234.
 */
package com.ck.sdk.account.constants;

public class AccountConstants {

    // 显示绑定界面
    public static final int TYPE_SHOW_BIND = 530;
    // 快速注册
    public static final int TYPE_CK_REGISTER = 110;// 快速注册
    public static final int TYPE_SHOW_CK_REGISTER = 109;// 显示快速注册界面
    public static final int TYPE_GUEST_LOGIN = 111;// 游客登录
    public static final int TYPE_CK_REGISTER_SUC = 112;// 注册成功
    public static final int TYPE_GUEST_LOGIN_SUC = 113;// 游客登录成功
    public static final int TYPE_CK_REGISTER_FAIL = 114;// 注册失败
    public static final int TYPE_GUEST_LOGIN_FAIL = 115;// 游客登录失败
    public static final int TYPE_SHOW_CK_LOGIN = 209;// 显示登录界面
    // 账号登录
    public static final int TYPE_CK_LOGIN = 210;// 快速登录
    public static final int TYPE_CK_LOGIN_SUC = 212;// 登录成功
    public static final int TYPE_CK_LOGIN_CANCEL = 213;// 取消登录
    public static final int TYPE_CK_LOGIN_FAIL = 214;// 登录失败


    // == 社交第三方授权 == //
    // 使用FB授权
    public static final int TYPE_FB_AUTH = 130;
    public static final int TYPE_FB_AUTH_SUC = 132;
    public static final int TYPE_FB_AUTH_FAIL = 134;

    public static final int TYPE_GG_AUTH = 131;
    public static final int TYPE_GG_AUTH_SUC = 133;
    public static final int TYPE_GG_AUTH_FAIL = 135;

    /**
     * TW does not follow the interleaved step; its request, success and failure are the
     * consecutive codes 136, 137 and 138.
     */
    public static final int TYPE_TW_AUTH = 136;
    public static final int TYPE_TW_AUTH_SUC = 137;
    public static final int TYPE_TW_AUTH_FAIL = 138;


    // == FB登录 == //
    public static final int TYPE_FB_LOGIN = 230;// FB登录
    public static final int TYPE_FB_LOGIN_SUC = 232;// FB登录成功
    public static final int TYPE_FB_LOGIN_FAIL = 234;// FB登录失败

    public static final int TYPE_GG_LOGIN = 231;// GG登录
    public static final int TYPE_GG_LOGIN_SUC = 233;// GG登录成功
    public static final int TYPE_GG_LOGIN_FAIL = 235;// GG登录失败

    public static final int TYPE_TW_LOGIN = 236;// TW登录
    public static final int TYPE_TW_LOGIN_SUC = 237;// TW登录成功
    public static final int TYPE_TW_LOGIN_FAIL = 238;// TW登录失败

    //==第三方绑定账号==
    // 绑定失败
    public static final int TYPE_CK_BIND_FAIL = 531;
    // 绑定成功
    public static final int TYPE_CK_BIND_SUC = 532;
    // FB授权成功并绑定失败
    public static final int TYPE_FB_BIND_FAIL = 533;
    // FB授权成功并绑定成功
    public static final int TYPE_FB_BIND_SUC = 534;
    // GG授权成功并绑定失败
    public static final int TYPE_GG_BIND_FAIL = 535;
    // GG授权成功并绑定成功
    public static final int TYPE_GG_BIND_SUC = 536;
    //TW授权成功并绑定失败
    public static final int TYPE_TW_BIND_FAIL = 537;
    //TW授权成功并绑定成功
    public static final int TYPE_TW_BIND_SUC = 538;

}
