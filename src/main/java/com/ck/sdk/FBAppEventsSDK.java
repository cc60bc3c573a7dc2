/*
 * Sends the SDK's game, store and payment events to Facebook App Events through one
 * AppEventsLogger. init must run before any other method, because it creates the logger they all
 * use. init also reads FackBooKAappId from CKSDK params, starts the Facebook SDK if it is not
 * already running, and logs an install event. It then requests deferred app-link data, and the
 * last path segment of that link goes to CKUser.onInitIntent. setEvent(UserExtraData) maps numeric
 * call types onto named events, and paySucess turns a price in hundredths into a logged purchase.
 */
package com.ck.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 
 * 类描述：FB 统计
 *
 */
public class FBAppEventsSDK extends CKAppEventsAdapter {
	protected static final String TAG = FBAppEventsSDK.class.getSimpleName();

	private String Version = "2018/1/31";
	private static FBAppEventsSDK instance;

	private Activity context;

	/**
	 * These are the event names that setEvent(UserExtraData) logs for call types 5 to 8. They are
	 * static but not final, so they can be reassigned.
	 */
	protected static String CK_Unlock_Cell = "ck_unlock_cell";
	protected static String CK_Unlock_Yamen = "ck_unlock_yamen";
	protected static String CK_JoinGroup = "ck_join_group";
	protected static String CK_WorldChat = "ck_world_chat";
	private static String CK_EVENTTYPE_CK_Install = "ck_install";
	private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";

	private static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
	private static String CK_EVENTTYPE_STORE = "ck_to_store";
	private static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";

	private PayParams mParam;


    /**
     * Static, so the id read by init is shared by all instances. It stays empty until init runs.
     */
    private static String FackBooKAappId = "";
    
	/**
	 * Null until init runs, and every logging method dereferences it.
	 */
	AppEventsLogger logger;


	public FBAppEventsSDK(Activity context) {
		this.context = context;

	}

	@Override
	public void init() {
		LogUtil.iT(TAG, "FB初始化");
		LogUtil.iT(TAG, "context ==  "+context);
		FackBooKAappId = CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");
		
		// The app id is applied and the SDK started only on the first init in the process, so a
		// later init keeps the first id. The logger below, however, is rebuilt on every call.
		if (!FacebookSdk.isInitialized()) {
		    FacebookSdk.setApplicationId(FackBooKAappId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        }
		logger = AppEventsLogger.newLogger(context);
		// Logged on every init call, not only on the first run.
		logger.logEvent(CK_EVENTTYPE_CK_Install);

		// The fetch runs asynchronously. Its callback acts only when both the link data and its
		// target URI are present.
		AppLinkData
				.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
					@Override
					public void onDeferredAppLinkDataFetched(
							AppLinkData appLinkData) {
						if (appLinkData != null) {
							// 跟登录相关的 回调
							Uri targetUri = appLinkData.getTargetUri();
							if (targetUri != null) {
								LogUtil.iT(TAG, "onDeferredAppLinkDataFetched:targetUri-- "+targetUri);
								String lastPathSegment = targetUri
										.getLastPathSegment();
								LogUtil.iT(TAG, "onDeferredAppLinkDataFetched:lastPathSegment-- "+lastPathSegment);
								// For example, a target URI ending in /abc passes "abc".
								CKUser.getInstance().onInitIntent(lastPathSegment);
							}
						}
					}
				});
	}

	@Override
	public void login(String accountId) {
		LogUtil.iT(TAG, "FB登录");
	}
	@Override
	public void register(String accountId) {
		LogUtil.iT(TAG, "FB注册");
		logger.logEvent("fb_mobile_complete_registration");
	}
	@Override
	public void payStart(PayParams data) {

	}

	/**
	 * Not an override. It logs the standard level-achieved event with the level under fb_level.
	 */
	public void exitLevel(String level) {
		Bundle parameters = new Bundle();
		parameters.putString("fb_level", level);
		logger.logEvent("fb_mobile_level_achieved",
				parameters);
	}


	@Override
	public void paySucess(PayParams data) {
		// The price is in hundredths, so 1990 becomes 19.9.
		double currencyAmount = data.getPrice() / 100.0;
		String currency = "CNY";
		try {
			// A null or empty currency falls back to CNY. An exception thrown while reading the
			// currency also leaves CNY in place.
			if (TextUtils.isEmpty(data.getCurrency())) {
				currency = "CNY";
			} else {
				currency = data.getCurrency();
			}
		} catch (Exception e) {
		}
		LogUtil.iT(TAG, "FB统计支付成功 currencyAmount："+currencyAmount+"； currency:"+currency);
		// Currency.getInstance expects an ISO 4217 code and throws IllegalArgumentException for
		// any other value.
		logger.logPurchase(BigDecimal.valueOf(currencyAmount), Currency.getInstance(currency));
	}

	@Override
	public void payFail(PayParams data) {
	}

	@Override
	public void toOLStore() {
		logger.logEvent(CK_EVENTTYPE_STORE);
		LogUtil.iT(TAG, "FB统计进入商城");
	}

	@Override
	public void setEvent(String eventName) {
		LogUtil.iT(TAG, "FB setEvent eventName："+eventName);
		logger.logEvent(eventName);
	}
	
	@Override
	public void setEvent(UserExtraData userExtraData) {
		// Types 2, 3, 5, 6, 7, 8 and 10 each log events. Any other value logs only the closing
		// debug line.
		int callType = userExtraData.getCallType();
		String roleLevel = userExtraData.getRoleLevel();
		// This bundle, holding fb_level and fb_content_type, is sent only for types 3 and 10. The
		// other branches replace it with their own bundle.
		Bundle parameters = new Bundle();
		parameters.putString("fb_level", roleLevel);
		parameters.putString("fb_content_type",
				String.valueOf(callType));
		if (callType == 2) {
			// 新手指引
			parameters = new Bundle();
			parameters.putInt(
					"fb_success", 1);
			parameters
					.putString("fb_content_id", "1");
			logger.logEvent("fb_mobile_tutorial_completion", parameters);
		} else if (callType == 3) {
			// 创建角色
			logger.logEvent(CK_EVENTTYPE_CREATE_USER, parameters);
		} else if (callType == 10) {
			// 重要等级
			logger.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel, parameters);
			if ("5".equals(roleLevel)) {
				logger.logEvent("fb_mobile_achievement_unlocked"
						);
			}
			if ("10".equals(roleLevel)) {
				logger.logEvent("fb_mobile_level_achieved"
						);
			}
		} else if (callType == 5) {
			// Types 5 to 8 each send the role id under fb_content_type, each to its own event
			// name.
			parameters = new Bundle();
			parameters
					.putString(
							"fb_content_type", userExtraData.getRoleID());
			logger.logEvent(CK_Unlock_Cell, parameters);
		} else if (callType == 6) {
			parameters = new Bundle();
			parameters
					.putString(
							"fb_content_type", userExtraData.getRoleID());
			logger.logEvent(CK_Unlock_Yamen, parameters);
		} else if (callType == 7) {
			parameters = new Bundle();
			parameters
					.putString(
							"fb_content_type", userExtraData.getRoleID());
			logger.logEvent(CK_JoinGroup, parameters);
		} else if (callType == 8) {
			parameters = new Bundle();
			parameters
					.putString(
							"fb_content_type", userExtraData.getRoleID());
			logger.logEvent(CK_WorldChat, parameters);
		}
		LogUtil.iT(TAG, "FB统计进入事件统计 callType="+callType);
	}

}
