package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.bean.RequestBean;

/**
 * POSTs the RequestBean passed to execute(); Result is the response JSONObject, or null on failure.
 */
public class HttpAsyncTask<Result> extends BaseAsyncTask<RequestBean, Void, Result> {

    public HttpAsyncTask(Context context) {
        super(context);
    }

    public HttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
        super(context, showDialog, cancelAble);
    }

    @Override
    protected Result doInBackground(RequestBean... params) {
        return (Result) HttpPostUtil.doHttpPostReturnJsonObject(mContext, params[0]);
    }
}
