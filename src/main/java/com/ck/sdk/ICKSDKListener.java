package com.ck.sdk;

/**
 * SDK核心回调接口
 */
public interface  ICKSDKListener {
    /**
     * 初始化回调
     * @param initResult  初始化结果
     * */
    void onInitResult(InitResult initResult);
    /**
     * 通用结果回调
     * @param  cmd 命令ID
     * @param result 命令结果
     * */
    void onResult(int cmd,String result);


    /**登录回调
     * @param loginResult  登录结果
     * */
    void onLoginResult(LoginResult loginResult);

    /**支付结果回调
     * @param payResult  支付结果
     * */
    void onPayResult(PayResult payResult);
    /**
     * 取到服务器校验结果
     */
    void onAuthResult(boolean authResult,int payResult,String msg,String payParams);
    /**切换账号回调
     * */
    void onSwitchAccount();
    /**切换账号回调
     * @param loginResult  登录结果
     * */
    void onSwitchAccount(LoginResult loginResult);

    /**登出回调
     * */
    void onLogout();
    /**帳號綁定回调
     * */
    void onBindResult(long cmd);
}
