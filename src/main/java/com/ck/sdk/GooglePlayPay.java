/*
 * Payment entry that initializes GooglePlaySDK at construction and forwards each pay request to
 * it.
 */
package com.ck.sdk;

import android.app.Activity;

public class GooglePlayPay implements IPay{
	
	
	public GooglePlayPay(Activity context) {
		GooglePlaySDK.getInstance().initSDK(context, CKSDK.getInstance().getSDKParams());
    }

	@Override
	public void pay(PayParams data) {
		GooglePlaySDK.getInstance().pay(data);
	} 
 


}
