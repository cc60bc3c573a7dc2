/*
 * Posts a JSON request to the host's getActivity endpoint on a background thread, then on the UI
 * thread replaces the locally cached activity list with the returned JSON array. Each activity is
 * stored under its activityId, and a colon-joined index of ids is kept under
 * "operational_activities" so the next response can remove the old entries first. When the request
 * named an activityId, a non-empty reply opens an OperatingDialog and an empty reply shows a
 * toast.
 */
package com.ck.sdk.utils.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.OperatingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {
    private JSONObject request;
    String roleId  = "";
    String serverId = "";
    String fromArea = "";
    public GetActivitiesHttpAsyncTask(Activity activity, boolean showDialog,String roleId,String serverId,String fromArea) {
        super(activity, showDialog, true);
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = fromArea;
    }

    public GetActivitiesHttpAsyncTask(Context context, boolean showDialog) {
        super(context, showDialog, true);
    }

    @Override
    protected Result doInBackground(JSONObject... params) {
        // Kept in a field because onPostExecute reads its activityId; execute must be given at
        // least one JSONObject.
        request = params[0];
        Object resultObj = null;
        String url = CKSDK.getInstance().getOLHost() + "/app/getActivity";
        String result = PostHttp.sendPost(url, request);
        if (result != null) {
            resultObj = result;
        }
        // A cancelled task yields null, so onPostExecute returns before touching the cache.
        if (isCancelled()) {
            resultObj = null;
        }
        return (Result) resultObj;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        LogUtil.iT("","result:"+result);
        if (result == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        try {
            // Result must hold the raw response String; an unparsable body throws here, before any
            // cached entry is removed.
            JSONArray jsonArray = new JSONArray((String)result);
            // Drop the previously cached activities before storing the new list
            String[] operations = SPUtil.getString(mContext,"operational_activities","").split(":");
            // For an index such as "a1:a2:", split gives ["a1","a2"] because trailing empty
            // strings are dropped.
            for (int j = 0; j < operations.length; j++) {
                SPUtil.remove(mContext,operations[j]);
            }
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                String activityId = jsonObject.optString("activityId");
                sb.append(activityId).append(":");
                SPUtil.setString(mContext,activityId,jsonObject.toString());
                LogUtil.iT("","activityId:"+activityId+","+SPUtil.getString(mContext,activityId,""));
            }
            SPUtil.setString(mContext,"operational_activities",sb.toString());
            // With the Context constructor, roleId, serverId and fromArea stay as empty strings.
            if(!TextUtils.isEmpty(request.optString("activityId"))&&jsonArray.length() >0){
                OperatingDialog operatingDialog = new OperatingDialog(CKSDK.getInstance().getContext(),request.optString("activityId"),roleId,serverId,fromArea);
                operatingDialog.show();
            }

            if(!TextUtils.isEmpty(request.optString("activityId"))&&jsonArray.length()==0){
                String abnormal_event = mContext.getString(UniR.getStringId(mContext,"ck_abnormal_event"));
                Toast.makeText(mContext,abnormal_event+"",Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            // A failure partway through the loop leaves old entries removed but the index
            // unchanged.
            e.printStackTrace();
        }

    }
}
