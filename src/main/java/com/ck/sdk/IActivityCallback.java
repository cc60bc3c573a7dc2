/*
 * Declares the activity hooks an implementer receives, covering lifecycle stages, new intents,
 * configuration changes, activity results, back presses and permission results, so SDK code can
 * react alongside the host activity.
 */
package com.ck.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity生命周期中的部分回调
 */
public interface IActivityCallback {
    void onCreate();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onConfigurationChanged(Configuration newConfig);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onRestart();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
