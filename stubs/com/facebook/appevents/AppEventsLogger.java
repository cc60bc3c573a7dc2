// Stand-in for the Facebook Android SDK 4.x (facebook-core) app events, written from its callers
// (FBAppEventsSDK, FBLoginSDK), not from Facebook's code. Each logged event is kept in loggedEvents, in the
// order logged: its name and parameters, and for a purchase the amount and the currency code.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
    public static final String PARAMETER_VALUE_TO_SUM = "_valueToSum";
    public static final String PARAMETER_CURRENCY = "fb_currency";

    public static final List<Pair<String, Bundle>> loggedEvents = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, new Bundle());
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(Pair.create(eventName, new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString(PARAMETER_VALUE_TO_SUM, purchaseAmount.toPlainString());
        parameters.putString(PARAMETER_CURRENCY, currency.getCurrencyCode());
        logEvent(EVENT_NAME_PURCHASED, parameters);
    }
}
