/*
 * Builds RequestBean objects for the online backend: each method sets an API url under CKSDK's OL
 * host and adds request parameters. Pay requests take fixed fields from PayParams and the current
 * user id, while login requests copy every top-level key of a given JSONObject.
 */
package com.ck.sdk.utils.net;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PayParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKUser;

import java.util.Iterator;

import org.json.JSONObject;

public class RequestParamUtil {

    /**
     * 获取订单请求: {OL_HOST}/netpay/pay/{sdkName}/
     */
    public static RequestBean getPayRequesBeanBySdkName(String sdkName, int payType, PayParams payParams) {
        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(CKSDK.getInstance().getOLHost() + "/netpay/pay/" + sdkName + "/");
        // payType is sent as its decimal string, so 2 becomes "2".
        requestBean.addParam("payType", String.valueOf(payType));
        requestBean.addParam("userId", CKUser.getUserId());
        requestBean.addParam("productId", payParams.getProductId());
        requestBean.addParam("productName", payParams.getProductName());
        requestBean.addParam("price", payParams.getPrice());
        requestBean.addParam("extension", payParams.getExtension());
        return requestBean;
    }

    /**
     * 第三方登录验证请求: {OL_HOST}/netpay/login/{sdkName}/
     */
    public static RequestBean getLoginRequesBeanBySdkName(JSONObject verifyInfo, String sdkName) {
        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(CKSDK.getInstance().getOLHost() + "/netpay/login/" + sdkName + "/");
        addParams(requestBean, verifyInfo);
        return requestBean;
    }

    /**
     * 登录验证请求: {OL_HOST}/ck/online/app/login
     */
    public static RequestBean getLoginRequestBean(String platformFlag, JSONObject jsonObject) {
        RequestBean requestBean = new RequestBean();
        requestBean.setApiUrl(CKSDK.getInstance().getOLHost() + Constants.getloginAuthSuffix());
        // If jsonObject also has a platformFlag key, addParams adds it after this one; what a
        // duplicate does is up to RequestBean.addParam.
        requestBean.addParam("platformFlag", platformFlag);
        addParams(requestBean, jsonObject);
        return requestBean;
    }

    private static void addParams(RequestBean requestBean, JSONObject jsonObject) {
        // A null object adds nothing, leaving only the url, plus platformFlag in
        // getLoginRequestBean.
        if (jsonObject == null) {
            return;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt hands values over in their JSON types, so numbers and nested objects reach
            // addParam unconverted, and a null entry arrives as JSONObject.NULL.
            requestBean.addParam(key, jsonObject.opt(key));
        }
    }
}
