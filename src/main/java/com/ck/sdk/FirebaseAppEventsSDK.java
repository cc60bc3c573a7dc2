/*
 * Forwards CK SDK tracking hooks to Firebase Analytics as named events. The constructor gets the
 * FirebaseAnalytics instance for the activity, and each override logs at most one event, most of
 * them without parameters. paySucess turns the price into a currency amount and falls back to a
 * default currency. setEvent(UserExtraData) maps numeric call types to level, tutorial, role and
 * social events.
 */
package com.ck.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAppEventsSDK extends CKAppEventsAdapter {
	protected static final String TAG = FirebaseAppEventsSDK.class.getSimpleName();

	private static String CK_EVENTTYPE_INSTALL = "ck_install";
    private static String CK_Complete_Registration = "complete_registration";
    private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";

	private static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
	private static String CK_EVENTTYPE_STORE = "ck_to_store";
	private  static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";

    /**
     * These two names are protected, unlike the private ones above, so code outside this class can
     * reach them.
     */
    protected static String CK_WorldChat = "ck_world_chat";
    protected static String CK_JoinGroup = "ck_join_group";
    
    private FirebaseAnalytics mFirebaseAnalytics;

	public FirebaseAppEventsSDK(Activity context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	@Override
	public void init() {
		LogUtil.iT(TAG, "Firebase 初始化");
	}

	@Override
	public void login(String accountId) {
		LogUtil.iT(TAG, "Firebase登录");
		mFirebaseAnalytics.logEvent("login", null);
	}
	@Override
	public void register(String accountId) {
		LogUtil.iT(TAG, "Firebase注册");
		mFirebaseAnalytics.logEvent(CK_Complete_Registration, null);
		
	}
	
	@Override
	public void payStart(PayParams data) {
		LogUtil.iT(TAG, "Firebase支付开始");
	}

	public void exitLevel(String level) {

	}
	


	@Override
	public void paySucess(PayParams data) {
		LogUtil.iT(TAG, "Firebase统计支付成功");
        // The price is scaled by 0.01, so a price of 650 is logged as 6.5; the same amount goes
        // into both PRICE and VALUE.
        double currencyAmount = data.getPrice()*0.01;
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, currencyAmount);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, currencyAmount);
        // CNY is used when the currency is empty, and also when reading it throws, because the
        // empty catch keeps the default.
        String currency = "CNY";
        try {
            if (TextUtils.isEmpty(data.getCurrency())) {
                currency = "CNY";
            } else {
                currency = data.getCurrency();
            }
        } catch (Exception e) {
        }
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, data.getOrderID());
        mFirebaseAnalytics.logEvent("CK_Purchase", bundle);
	}

	@Override
	public void payFail(PayParams data) {
		LogUtil.iT(TAG, "Firebase统计支付失败");
		mFirebaseAnalytics.logEvent(CK_EVENTTYPE_PURCHASE_CANCELED, null);
	}

	@Override
	public void toOLStore() {
		LogUtil.iT(TAG, "Firebase统计进入商城");
		mFirebaseAnalytics.logEvent(CK_EVENTTYPE_STORE, null);
	}

	@Override
	public void setEvent(String eventName) {
		LogUtil.iT(TAG, "Firebase setEvent eventName="+eventName);
		// Null or empty names are skipped, so no nameless event is sent.
		if(!TextUtils.isEmpty(eventName)){
			mFirebaseAnalytics.logEvent(eventName, null);
		}
	}
	
	@Override
	public void setEvent(UserExtraData userExtraData) {
		int callType = userExtraData.getCallType();
		String roleLevel = userExtraData.getRoleLevel();
		// callType 1 parses roleLevel as an integer, so a non-numeric level throws
		// NumberFormatException here.
		if (callType == 1) {
			//等级
			int roleLvl = Integer.parseInt(roleLevel) - 2;
		    // Only some levels are logged: level 2 gives 0 and level 6 gives 4, both passing;
		    // level 10 gives 8, which is above 6, so it is skipped.
		    if(roleLvl%4==0 && roleLvl<=6){
                mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel, null);
            }
		} else if (callType == 2) {
		    // 新手指引
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
		} else if (callType == 3) {
		    // 创建角色
			mFirebaseAnalytics.logEvent(CK_EVENTTYPE_CREATE_USER, null);
		} else if (callType == 10) {
			// Unlike callType 1, this logs the level event for any roleLevel without filtering.
			mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel, null);
		} else if (callType == 6) {
			// The event name comes from a constant on FBAppEventsSDK, so both tracking classes
			// share it.
			mFirebaseAnalytics.logEvent(FBAppEventsSDK.CK_Unlock_Yamen, null);
		} else if (callType == 8) {
			mFirebaseAnalytics.logEvent(CK_WorldChat, null);
		} else if (callType == 7) {
			mFirebaseAnalytics.logEvent(CK_JoinGroup, null);
		} 
		// This log line runs for every call type, including ones that match no branch and log no
		// event.
		LogUtil.iT(TAG, "Firebase统计 事件 = "+callType);
	}
}
