/*
 * Adapts the user/login interface to the account SDK singleton: the constructor initializes that
 * SDK with the activity and global SDK parameters, and each user action then forwards to the same
 * singleton. Account center, forum and logout are all reported as supported.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;

/**
 * 账号服相关操作
 */

public class CKAccountUser extends CKUserAdapter {
    private Activity context;
    private static final String TAG = "CKAccountUser";

    /**
     * Construction must happen before any other call here, since it is the only place the account
     * SDK is initialized.
     */
    public CKAccountUser(Activity context) {
        LogUtil.iT(TAG,"构造方法被执行");
        this.context = context;
        CKAccountSDK.getInstance().initSDK(this.context, CKSDK.getInstance().getSDKParams());
    }

    public void login() {
        LogUtil.iT(TAG, "login");
        CKAccountSDK.getInstance().login();
    }

    public void submitExtraData(UserExtraData extraData) {
        CKAccountSDK.getInstance().submitExtendData(extraData);
    }

    //打开账号中心
    public boolean showAccountCenter() {
        // Always returns true, without checking whether the center actually opened.
        CKAccountSDK.getInstance().showAccountCenter();
        return true;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return true;
    }

    @Override
    public boolean isSupportForum() {
        return true;
    }

    @Override
    public void showForum() {
        LogUtil.iT(TAG, "showForum");
        // Opening the forum runs another SDK's init with the stored activity, so it needs the
        // constructor to have run first.
        NaverCafeSDK.getInstance().init(context);
    }

    @Override
    public boolean isSupportLogout() {
        return true;
    }

    //登出切换账号
    @Override
    public void logout() {
        CKAccountSDK.getInstance().logout();
    }

    // 绑定账号
    @Override
    public void bindAccount() {
        CKAccountSDK.getInstance().bindAccount();

    }
}
