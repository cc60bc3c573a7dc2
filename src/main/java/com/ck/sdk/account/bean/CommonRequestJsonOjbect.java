package com.ck.sdk.account.bean;

import org.json.JSONObject;

/**
 * 账号服请求的 json 对象
 */
public class CommonRequestJsonOjbect extends JSONObject {
}
