/*
 * Every ICKSDKListener callback is implemented with an empty body, so a subclass overrides only
 * the events it needs and the rest are ignored.
 */
package com.ck.sdk.adapter;

import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayResult;

/**
 * CKSDK回调的实现，为了方便游戏调用，而产生的一个默认实现的类。 游戏只需要选择复写实现方法
 */
public class DefaultCKSDKListener implements ICKSDKListener {

	public void onResult(int resutlCode, String msg) {

	}

	public void onLoginResult(LoginResult loginResult) {

	}

	@Override
	public void onSwitchAccount() {

	}

	/**
	 * This overloads the no-argument onSwitchAccount, and both are empty, so a subclass has to
	 * override whichever form gets invoked.
	 */
	@Override
	public void onSwitchAccount(LoginResult result) {

	}

	@Override
	public void onLogout() {

	}

	@Override
	public void onAuthResult(boolean suc, int userID, String sdkUserID, String token) {

	}

	public void onPayResult(PayResult payResult) {

	}

	@Override
	public void onBindResult(long code) {

	}

	@Override
	public void onInitResult(InitResult result) {

	}
}
