/*
 * Turns an HTTP response into a ResponseResult by reading the whole body as a string and mapping
 * it with Gson. The body can be read only once.
 */
package com.ck.sdk.account.callback;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.google.gson.Gson;

import okhttp3.Response;

/**
 * 账号服返回的 json 解析为 ResponseResult
 */
public abstract class GsonCallback extends Callback<ResponseResult> {

    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        return new Gson().fromJson(response.body().string(), ResponseResult.class);
    }
}
