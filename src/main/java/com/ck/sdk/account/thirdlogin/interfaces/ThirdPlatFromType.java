/*
 * Each index sets a bit in AppUtil's bind checks: CK 1 uses bit 0, and Twitter 4 uses bit 3.
 */
package com.ck.sdk.account.thirdlogin.interfaces;

/**
 * 登录平台类型，index 作为 user.p 发给账号服；绑定状态中各平台占位 1 << (index - 1)
 */
public enum ThirdPlatFromType {
    CK(1), FB(2), Google(3), Twitter(4);

    public final int index;

    ThirdPlatFromType(int index) {
        this.index = index;
    }
}
