/*
 * Shows a full-screen splash image found by name among the app's drawables, then launches an
 * activity loaded by class name and finishes itself. With the image present the launch is posted
 * after two seconds; without it, no content is set and the launch is posted at once. Back presses
 * are ignored meanwhile.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {

	private static final String TAG = SplashActivity.class.getSimpleName();

	private String activityName;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		appendAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void appendAnimation(){

		ImageView iv = new ImageView(this);
		Handler handler = new Handler(getMainLooper());
		// getIdentifier returns 0 when no drawable named ck_splash exists, which selects the
		// immediate-launch branch below.
		int resId = getResources().getIdentifier("ck_splash", "drawable", getPackageName());
		setContentView(iv, resId);

		activityName = "com.torvoto.activity.GameActivity";

		if (resId == 0) {
			handler.post(runnable);
		} else {
			handler.postDelayed(runnable, 2000);
		}
	}

	private void setContentView(ImageView iv, int resId) {
		if (resId != 0) {
			Drawable d = getResources().getDrawable(resId);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageDrawable(d);

			setContentView(iv);
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			startNextActivity();
		}

	};

	private void startNextActivity() {
		try {
			// If the class cannot be loaded, the exception is only printed and the splash stays
			// open.
			Class<?> classObject = Class.forName(activityName);

			Intent intent = new Intent(this, classObject);
			startActivity(intent);

			// Finishing removes the splash, so pressing back from the launched activity does not
			// return here.
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the splash is shown.
	}

}
