/*
 * Global mutable statics recording the game's last action and state, plus SDK version strings;
 * sdkVersionCk is taken from Version when the class loads.
 */
package com.ck.sdk.utils;

import com.ck.sdk.Version;

/**
 * 游戏生命周期状态，崩溃和事件上报时使用
 */
public class GameState {

    // 最后一次操作（事件类型）
    public static int gameLastAction;

    // 最后的状态：login、enroll、play、pay
    public static String gameLastState;

    public static String sdkVersionCk = Version.SDK_VERSION;

    public static String sdkVersionAccount;

    public static String sdkVersionPay;
}
