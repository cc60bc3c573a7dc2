/*
 * Gives statistics plugins no-op versions of every event method, so a subclass overrides only what
 * it reports. CK_Unlock_Yamen is a shared event-name string for subclasses.
 */
package com.ck.sdk.adapter;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;

/**
 * 统计插件适配器，统计插件继承这个类，并复写需要的事件
 */
public class CKAppEventsAdapter {

	protected static String CK_Unlock_Yamen = "ck_unlock_yamen";

	public void init() {

	}

	public void login(String accountId) {

	}

	public void register(String accountId) {

	}

	public void payStart(PayParams data) {

	}

	public void paySucess(PayParams data) {

	}

	public void payFail(PayParams data) {

	}

	public void toOLStore() {

	}

	public void setEvent(String eventName) {

	}

	public void setEvent(UserExtraData userExtraData) {

	}
}
