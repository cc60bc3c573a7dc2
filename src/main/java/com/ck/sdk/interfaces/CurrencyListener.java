/*
 * Single-method callback that hands an org.json JSONObject to its implementer on currency success.
 */
package com.ck.sdk.interfaces;

import org.json.JSONObject;

public interface CurrencyListener{
    public void onCurrencySuccess(JSONObject obj);
}
