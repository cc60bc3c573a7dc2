/*
 * Hosts the Corona game and forwards each Android lifecycle callback, activity result,
 * configuration change, new intent and permission result to the CKSDK singleton, always after the
 * superclass has handled it. onCreate sets up the SDK before it starts. It registers the shared
 * channel listener, a deeplink listener and a currency listener, and only then calls init. The
 * deeplink listener saves the link in Data. The currency listener saves the currency list, as a
 * JSON string, in GetPurchaseLocal.sList.
 */
package com.torvoto.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ck.sdk.CKSDK;
import com.ck.sdk.interfaces.CurrencyListener;
import com.ck.sdk.interfaces.DeeplinkListener;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.torvoto.ChannelListener;
import com.torvoto.Constants;
import com.torvoto.channel.Data;
import com.torvoto.channel.GetPurchaseLocal;

import org.json.JSONObject;

public class GameActivity extends CoronaActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass handles the result first, and the SDK then gets the same request code,
        // result code and intent.
        CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CKSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CKUser.getInstance().setGameType(1, this);
        // The listeners are set here so that they are already in place when init runs at the end
        // of this method.
        CKSDK.getInstance().setSDKListener(ChannelListener.getInstance());
        CKUser.getInstance().setDeeplinkListener(new DeeplinkListener() {

            @Override
            public void deeplinkContinueUserActivity(String deeplink) {
                // The link is kept in a static field, so a later deeplink replaces the earlier
                // one.
                Data.setsDeeplink(deeplink);
                Log.i(Constants.TAG, "deeplink:" + deeplink);
            }
        });
        CKPay.getInstance().setCurrencyListener(new CurrencyListener() {
            @Override
            public void onCurrencySuccess(JSONObject currencyList)
            {
                Log.i(Constants.TAG, "onCurrencySuccess");

                // The whole currency list is kept as one JSON string in a static field, and each
                // success callback overwrites the last value.
                GetPurchaseLocal.sList = currencyList.toString();
                Log.i(Constants.TAG, currencyList.toString());
            }
        });
        // The activity passed to init comes from CoronaEnvironment rather than from this
        // reference.
        CKSDK.getInstance().init(CoronaEnvironment.getCoronaActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CKSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CKSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CKSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        CKSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CKSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CKSDK.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CKSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CKSDK.getInstance().onStop();
    }
}
