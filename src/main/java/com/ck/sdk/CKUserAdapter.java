/*
 * Base implementation of the user interface whose methods do nothing, so subclasses override only
 * the features they offer. The support queries and showAccountCenter default to false, which lets
 * callers skip features a subclass does not provide.
 */
package com.ck.sdk;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;

/***
 * 登录相关接口适配器
 *
 */
public class CKUserAdapter implements IUser {


    @Override
    public void login() {

    }

    @Override
    public void login(String customData) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public boolean isSupportLogout() {
        return false;
    }

    @Override
    public void logout() {

    }

    @Override
    public void submitExtraData(UserExtraData extraData) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    /**
     * This is the one default with behavior: it hands exiting to the listener's own exit prompt. A
     * null listener would throw NullPointerException here.
     */
    @Override
    public void exit(ExitIAPListener exitIAPListener) {
        exitIAPListener.showExit();
    }

    @Override
    public void toStore() {

    }

    @Override
    public void exitStore() {

    }

    /**
     * Returning false signals that no account center was shown.
     */
    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportForum() {
        return false;
    }

    @Override
    public void showForum() {

    }

    @Override
    public void bindAccount() {

    }


}
