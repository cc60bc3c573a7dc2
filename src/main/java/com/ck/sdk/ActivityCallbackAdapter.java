/*
 * Implements each IActivityCallback method with an empty body. A subclass overrides only the
 * lifecycle, intent, activity-result, back-press and permission events it handles, and every other
 * event is ignored.
 */
package com.ck.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback 的空实现，按需复写
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRestart() {

    }

    /**
     * Permission results are ignored here, so a subclass that requests permissions has to override
     * this to see the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
