package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * POSTs the map passed to execute() as a JSON object to the channel SDK's order url;
 * Result is the response JSONObject, or null on failure.
 */
public class HttpAsyncTaskMapRequest<Result> extends BaseAsyncTask<HashMap<String, String>, Void, Result> {

    public HttpAsyncTaskMapRequest(Context context, boolean showDialog, boolean cancelAble) {
        super(context, showDialog, cancelAble);
    }

    @Override
    protected Result doInBackground(HashMap<String, String>... params) {
        String url = CKSDK.getInstance().getOLHost() + Constants.getPayParamSuffixBySdkName();
        return (Result) HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url,
                new JSONObject(params[0]).toString());
    }
}
