/*
 * Holds the integer codes for plugin kinds, game modes and payment channels, and builds the path
 * suffixes for event, pay-way, login and pay requests. Most suffixes are fixed strings.
 * getEvent_Url and the two SDK-name suffixes instead read CKSDK's current params each time they
 * are called, so their results follow whatever those params hold at that moment.
 */
package com.ck.sdk;

import com.ck.sdk.utils.LogUtil;

/**
 * Has only static members, so the class is used without creating an instance.
 */
public class Constants {
	// 登录模块使用的对应关系
	public static final int PLUGIN_TYPE_USER = 1;
	// 支付模块使用的对应关系
	public static final int PLUGIN_TYPE_PAY = 2;

	public static final int PLUGIN_TYPE_PUSH = 3;

	public static final int PLUGIN_TYPE_SHARE = 4;

	public static final int PLUGIN_TYPE_UPDATE = 5;
	// 广告模块使用的对应关系
	public static final int PLUGIN_TYPE_AD =6;

	// crash模块使用的对应关系
	public static final int PLUGIN_TYPE_CRASH =8;	
	
	// 统计模块使用的对应关系
	public static final int PLUGIN_TYPE_STAT = 7;
	
	public static final int GAME_OFFLINE = 0;// 单机版
	public static final int GAME_ONLINE = 1;// 联网版
	
	/** unknown */
	public static final int PAYTYPE_UNKNOWN = 100;
	/** 支付方式通道 ：MM */
	public static final int PAYTYPE_MM = 103;
	/** 支付方式通道 ：电信 */
	public static final int PAYTYPE_EGAME = 101;
	/** 支付方式通道 ：天翼账号 */
	public static final int PAYTYPE_CTE = 102;

	/** 支付方式通道 ：安游 */
	public static final int PAYTYPE_ANDGAME = 104;
	/** 支付方式通道 ：联通(unicom) */
	public static final int PAYTYPE_UNIPAY = 105;

	/** 支付方式通道 ：Boss支付 */
	public static final int PAYTYPE_BOSS = 106;
	/** 支付方式通道 ：微信 */
	public static final int PAYTYPE_WX = 121;

	/** 支付方式通道 ：支付宝 */
	public static final int PAYTYPE_ALIPAY = 122;

	/** 支付方式通道 ：midas */
	public static final int PAYTYPE_MIDAS = 123;

	/** 支付方式通道 ：epay */
	public static final int PAYTYPE_YINLIAN = 124;


	/** 支付方式通道 ：wftpay */
	public static final int PAYTYPE_WFT_PAY = 125;
	
	/** 支付方式通道 ：IAPPay */
	public static final int PAYTYPE_IAPPAY = 126;
	
	/** 支付方式通道 ：EasyPay */
	public static final int PAYTYPE_EASY_PAY = 127;
	
	/** 支付方式通道 ：众信通 微信支付 */
	public static final int PAYTYPE_ZX_WFT_PAY = 128;
	
	/** 支付方式通道 ：EasyPay Alipay */
	public static final int PAYTYPE_EASYPAY_ALIPAY = 129;
	
	/** 支付方式通道 ：EasyPay Weixin */
	public static final int PAYTYPE_EASYPAY_WEIXIN = 130;
	
	/** 支付方式通道 ：海岚H5支付宝 */
	public static final int PAYTYPE_HAILAN_H5 = 131;
	
	/** 支付方式通道 ：MyCard支付 */
	public static final int PAYTYPE_MYCARD = 132;
	
	/** 支付方式通道 ：渠道SDK的支付 */
	public static final int PAYTYPE_CHANNEL = 141;

	/** 支付方式通道 ：游络微信支付 */
	public static final int PAYTYPE_YouLuo_WX_H5 = 133;

	//事件提交URL
	public static String getEvent_Url(){
		// Returns an empty string when the params are not loaded yet or have no Event_URL entry.
		// The params lookup is repeated for each check and again for the returned value.
		if(CKSDK.getInstance().getSDKParams() != null && CKSDK.getInstance().getSDKParams().getString("Event_URL") != null){
			return CKSDK.getInstance().getSDKParams().getString("Event_URL");
		}
		return "";
	}

	//事件提交后缀
	public static String getEventUlrSuffix(){
		return "/event";
	}

	//支付方式查询后缀
	public static String getPayWayUlrSuffix(){
		return "/ck/app/paymentway/payway";
	}

	//登录验证后缀
	public static String getloginAuthSuffix(){
		return "/ck/online/app/login";
	}

	//支付接口后缀
	public static String getPayParamSuffix(){
		return "/ck/online/app/pay";
	}

	//按渠道SDK名的支付接口后缀
	public static String getPayParamSuffixBySdkName(){
	    // The channel name is placed between slashes. For example, a CHANNEL_SDKNAME of x gives
	    // /netpay/pay/x/. The login variant below builds the same shape under /netpay/login/.
	    return "/netpay/pay/"+getChannelSDKName()+"/";
	}
	
	//按渠道SDK名的登录验证后缀
	public static String getloginAuthSuffixBySdkName(){
	    return "/netpay/login/"+getChannelSDKName()+"/";
	}
	
	/**
	 * 获取渠道SDK名字
	 */
	private static String getChannelSDKName(){
	    // This method does no null check on getSDKParams, unlike getEvent_Url. Params must
	    // therefore be loaded before either SDK-name suffix is built.
	    String channelSDKName = CKSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
	    LogUtil.iT("", "channelSDKName == "+channelSDKName);
	    return CKSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
	}


}
