/*
 * Shows a full-screen prompt that cannot be cancelled and that sends the user to an app store page
 * for this app. Each button cancels the dialog first and posts a user-defined event. The confirm
 * button then picks a store by the onestorePid SDK parameter: when it is non-empty, gotoOnestore
 * is used with that id, otherwise goToGooglePlay with the package name. Both store methods try the
 * store app first and fall back to a plain view intent for a web URL.
 */
package com.ck.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ck.sdk.CKSDK;
import com.ck.sdk.database.CkEventTool.EventType;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

public class GTGoogleDialog extends AlertDialog {
    
	private Context context;

	public GTGoogleDialog(Context context) {
		super(context, UniR.getStyleId("Theme_Dialog_Custom"));
		this.context=context;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UniR.getLayoutId("ck_goto_playstore"));
		//设置窗口的大小
		WindowManager wm = getWindow().getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = d.getWidth();
		p.height = d.getHeight();
		// The back key and outside taps cannot close it, so only the two buttons end the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		LogUtil.iT("width ", p.width);
		LogUtil.iT("height ", p.height);
		getWindow().setAttributes(p);
		Button bt_gotoStore_ok=(Button)findViewById(UniR.getViewID("bt_gotoStore_ok"));
		Button bt_gotoStore_cancel=(Button)findViewById(UniR.getViewID("bt_gotostore_cancel"));
		bt_gotoStore_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				CKUser.getInstance().postUserDefinedEvent(EventType.TYPE_TO_GOOGLEPLAY_SCORE,null);
				String onestorePid = CKSDK.getInstance().getSDKParams().getString("onestorePid");
				if(!TextUtils.isEmpty(onestorePid)){
					gotoOnestore(context,onestorePid);
				}else {
					goToGooglePlay(context);
				}
			}
		});
		bt_gotoStore_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				CKUser.getInstance().postUserDefinedEvent(EventType.TYPE_CLOSE_GOOGLEPLAY_SCORE,null);
			}
		});
	}
	
	public void goToGooglePlay(Context context) {
	    try {
	        final String appPackageName = "com.android.vending";
	        // getPackageInfo throws when the store app is not installed, which jumps to the catch
	        // block and its web fallback.
	        context.getPackageManager().getPackageInfo(appPackageName, 0);
	        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());                                            
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        // Pinning the package makes the store app handle the URI rather than any other app
	        // that could view it.
	        goToMarket.setPackage(appPackageName);
	        // NEW_TASK lets startActivity work when context is not an Activity.
	        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(goToMarket);
	    } catch (Exception e) {
	            e.printStackTrace();
                // The fallback intent names no package, so any app able to view web URLs may open
                // it.
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" +context.getPackageName());                                            
	            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	            context.startActivity(goToMarket);
	    }
	}

	public void gotoOnestore(Context context,String pid) {
		try {
			final String appPackageName = "com.skt.skaf.A000Z00040";
			// Same install check as in goToGooglePlay: a missing store app throws and falls
			// through to the web URL built from pid.
			context.getPackageManager().getPackageInfo(appPackageName, 0);

			Uri uri = Uri.parse("https://onesto.re/"+pid);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.setPackage("com.skt.skaf.A000Z00040");
			context.startActivity(goToMarket);
		} catch (Exception e) {
			e.printStackTrace();
			Uri uri = Uri.parse("https://onesto.re/"+pid);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(goToMarket);
		}
	}
}
