package com.ck.sdk.interfaces;

/**
 * 退出游戏回调
 */
public interface ExitIAPListener {

    /**
     * 渠道确认退出
     */
    void onFinish();

    /**
     * 渠道没有退出界面，由游戏显示自己的退出界面
     */
    void showExit();

    /**
     * 取消退出
     */
    void onCancle();
}
