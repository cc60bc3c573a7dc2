/*
 * Checks in the background whether the hosts of the SDK switch URL and the online-game URL resolve
 * through DNS. It reports each outcome to a single shared MyHostOvservalble. The one instance,
 * created lazily by getInstance, owns that observable, and callers reach it through
 * getMyHostOvservalble before calling checkHostEffective.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MyHostObserverUtil {
	protected static final String TAG = "MyHostObserverUtil";

	private static MyHostObserverUtil instance;
	private MyHostOvservalble<String> myHostOvservalble = new MyHostOvservalble<String>();

	private MyHostObserverUtil() {

	}

	public static MyHostObserverUtil getInstance() {
		if (instance == null) {
			instance = new MyHostObserverUtil();
		}
		return instance;
	}

	/**
	 * Both checks run in order on one new thread, so the observable's callbacks arrive on that
	 * thread, not the caller's.
	 */
	public void checkHostEffective(Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				CKSDK.getInstance().getSdkSwichUrl();
				// 去掉前7个字符（协议头）后解析域名
				if (CKSDK.getInstance().getSdkSwichUrl().length()>7){
					String hostNoCk = CKSDK.getInstance().getSdkSwichUrl().substring(7);
					long start = System.currentTimeMillis();
					try {
						InetAddress.getByName(hostNoCk);
						LogUtil.iT(TAG, "完成解析域名，耗时：" + (System.currentTimeMillis() - start) + "毫秒");
						LogUtil.iT(TAG, hostNoCk + " 域名能通，有效");
						myHostOvservalble.onUpdateCheckSuccess(CKSDK.getInstance().getSdkSwichUrl());
					} catch (UnknownHostException e) {
						e.printStackTrace();
						LogUtil.iT(TAG, "完成解析域名，耗时：" + (System.currentTimeMillis() - start) + "毫秒");
						LogUtil.iT(TAG, hostNoCk + " 域名不通");
						myHostOvservalble.onUpdateCheckFail("");
					}
				}else{
					// A URL of 7 characters or fewer is reported as success without any lookup.
					myHostOvservalble.onUpdateCheckSuccess(CKSDK.getInstance().getSdkSwichUrl());
				}
				CKSDK.getInstance().getOLHost();
				// A short online-game URL ends the thread here with no callback at all.
				if (CKSDK.getInstance().getOLHost().length()<=7){
					return;
				}
				String hostNoCk = CKSDK.getInstance().getOLHost().substring(7);
				try {
					InetAddress.getByName(hostNoCk);
					LogUtil.iT(TAG, hostNoCk + " 网游完成解析,域名能通，有效");
					myHostOvservalble.onUpdateCheckOLSuccess(CKSDK.getInstance().getOLHost());
				} catch (UnknownHostException e) {
					e.printStackTrace();
					LogUtil.iT(TAG, hostNoCk + " 域名不通");
					myHostOvservalble.onUpdateCheckOLFail("");
				}
			}
		}).start();
	}
	public MyHostOvservalble<String> getMyHostOvservalble() {
		return myHostOvservalble;
	}

}
