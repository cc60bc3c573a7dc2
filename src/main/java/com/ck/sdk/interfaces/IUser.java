/*
 * Contract a user-account plugin implements: login, either plain or with a guest id, plus logout,
 * account switching, binding, exit through an ExitIAPListener, store screens, role-data
 * submission, anti-addiction and real-name checks, forum and account center. Each isSupport method
 * pairs with an action (logout, forum, account center), so a caller can check the capability
 * before calling it. showAccountCenter reports its result as a boolean instead of through a
 * callback.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.bean.UserExtraData;

public interface IUser {
    /**
     * 同步要显示过度布局填0
     */
    public static final int ASYNACTION_TYPE0 = 0;
    /**
     * 异步要实现回调不用显示过度布局填1
     */
    public static final int PLUGIN_TYPE = 1;

    /**
     * 登录
     */
    public void login();

    /**
     * 游客登录模式
     * @param guestUid：游客id
     */
    public void login(String guestUid);


    /**
     * 退出游戏界面
     */
    void exit(ExitIAPListener listener);

    /**
     * 退出商店
     */
    void exitStore();
    /**
     * 打开商店界面
     */
    void toStore();

    /**
     * 帐号切换
     */
    void switchLogin();
    /**
     * 提交角色信息
     */
    void submitExtraData(UserExtraData extraData);

    /**
     * 是否支持注销
     */
    boolean isSupportLogout();
    /**
     * 注销操作
     *
     */
    void logout();

    /**
     * 查询防沉迷信息
     *
     */
    void queryAntiAddiction();
    /**
     * 实名注册
     *
     */
    void realNameRegister();

    /**
     * 打开论坛
     */
    void showForum();

    /**
     * 是否支持论坛
     */
    boolean isSupportForum();

    /**
     * 绑定账号
     */
    void bindAccount();

    /**
     * 【用户免登录选择项】是否支持账号中心，true:支持
     */
    boolean isSupportAccountCenter();

    /**
     * 【用户免登录选择项】打开账号中心，成功关闭账号中心不需要回调
     */
    boolean showAccountCenter();
}
