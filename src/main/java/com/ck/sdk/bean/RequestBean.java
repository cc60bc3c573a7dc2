/*
 * Collects the parameters for one SDK API request and turns them into a JSON string. The
 * constructor fills the app and channel IDs from the CKSDK singleton. Callers then add their own
 * parameters and set the action and URL. toJson adds device, SDK and player fields to the same map
 * and serializes it.
 */
package com.ck.sdk.bean;

import android.provider.Settings;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKParams;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestBean {
    protected HashMap<String, Object> paramMaps = new HashMap<>();
    protected int ckAppId;
    protected int ckChannelId;
    protected String apiUrl;
    //请求action
    protected int action;

    public RequestBean() {
        // These IDs are read once, when the object is built; the setters can replace them before
        // toJson runs.
        ckAppId = CKSDK.getInstance().getCKAppID();
        ckChannelId = CKSDK.getInstance().getCurrChannel();
    }

    public void addParam(String key, Object value) {
        paramMaps.put(key, value);
    }

    public Object getParam(String key) {
        return paramMaps.get(key);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int getCkAppId() {
        return ckAppId;
    }

    public void setCkAppId(int ckAppId) {
        this.ckAppId = ckAppId;
    }

    public int getCkChannelId() {
        return ckChannelId;
    }

    public void setCkChannelId(int ckChannelId) {
        this.ckChannelId = ckChannelId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String toJson() {
        // toJson writes into paramMaps itself, so any caller parameter with one of these keys is
        // overwritten, and the added keys stay in the map after the call.
        paramMaps.put("ckAppId", String.valueOf(ckAppId));
        paramMaps.put("ckChannelId", String.valueOf(ckChannelId));
        paramMaps.put("act", String.valueOf(action));
        // When there is no context, the androidId key is not added at all.
        if (CKSDK.getInstance().getContext() != null)
            paramMaps.put("androidId", Settings.Secure.getString(CKSDK.getInstance().getContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID));
        // imei and AID both get the same getAID value.
        paramMaps.put("imei", CKSDK.getInstance().getAID());
        paramMaps.put("phone_model", DeviceUtil.getMobileModel());
        paramMaps.put("osVersion", DeviceUtil.getMobileOSLevel());
        paramMaps.put("osVersionName", DeviceUtil.getMobileOS());
        paramMaps.put("AID", CKSDK.getInstance().getAID());
        paramMaps.put("subCkAppId", CKSDK.getInstance().getSubCKAppId());
        paramMaps.put("isTest", SDKParams.isTest());
        paramMaps.put("subCkChannelId", CKSDK.getInstance().getSubChannelID());
        // When the user has no extra data, roleId, zoneId and serverId each default to "1".
        paramMaps.put("roleId", CKUser.getInstance().getExtraData() == null ? "1" : CKUser.getInstance().getExtraData().getRoleID());
        paramMaps.put("zoneId", CKUser.getInstance().getExtraData() == null ? "1" : CKUser.getInstance().getExtraData().getZoneId());
        paramMaps.put("serverId", CKUser.getInstance().getExtraData() == null ? "1" : CKUser.getInstance().getExtraData().getServerID());
        JSONObject jsonObject = new JSONObject(paramMaps);
        return jsonObject.toString();
    }

}
