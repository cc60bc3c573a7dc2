package com.ck.sdk.bean;

import org.json.JSONObject;

/**
 * 角色数据上报请求：只发送 version 和 role 两个参数，公共字段已在 role 中
 */
public class RoleDataRequestBean extends RequestBean {

    @Override
    public String toJson() {
        return new JSONObject(paramMaps).toString();
    }
}
