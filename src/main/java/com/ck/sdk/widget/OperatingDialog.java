/*
 * Shows a full-screen web page for an operations activity chosen by id. onCreate sizes the window
 * to the display and wires the close button. It then requires non-empty roleId and serverId;
 * without them it shows a toast and dismisses. The id keys a JSON string stored through SPUtil,
 * and its activityUrl is passed to getUrl. getUrl appends app, channel, user, role, server, area
 * and language as encoded query parameters, and the result is loaded into the web view. A JSON
 * parse failure loads a small inline error page instead.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatingDialog extends Dialog{

    private static final String TAG = "OperatingDialog";
    private  ImageButton close;
    private  BaseWebView webView;

    private Context context;
    /**
     * Key under which the activity's JSON is stored in SPUtil.
     */
    private String id;
    String roleId = "";
    String serverId = "";
    String fromArea = "";
    private String errorHtml;

    /**
     * The fifth parameter is stored as fromArea; callers must pass an Activity even though the
     * field keeps it as a Context.
     */
    public OperatingDialog(Activity context, String id, String roleId, String serverId, String formArea) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
        this.id = id;
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = formArea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UniR.getLayoutId("ck_operations_dialog"));

        //获取屏幕宽、高度
        WindowManager wm = getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        LogUtil.iT("width ", p.width);
        LogUtil.iT("height ", p.height);
        getWindow().setAttributes(p);

        close = (ImageButton) findViewById(UniR.getViewID("iv_operation_close"));
        webView = (BaseWebView) findViewById(UniR.getViewID("web_operation"));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
            LogUtil.iT(TAG, "roleId:" + roleId);
            LogUtil.iT(TAG, "serverID:" + serverId);
            LogUtil.iT(TAG, "fromArea:" + fromArea);
            // Both values go into the page URL, so the dialog refuses to load without them.
            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)){
                String errorTip = context.getString(UniR.getStringId(context, "ck_abnormal_event"));
                Toast.makeText(context, "" + errorTip, Toast.LENGTH_SHORT).show();
                // Dismiss is posted to the view's queue so it runs after onCreate returns instead
                // of during creation.
                close.post(this::dismiss);
                return;
            }

            errorHtml = "<html><body><h1>" + "Page not find！" + "</h1></body></html>";

            // A missing entry returns the empty default, which the JSONObject constructor rejects
            // with JSONException, so the error page is shown.
            String operations = SPUtil.getString(context, id, "");
            try {
                JSONObject activityJson = new JSONObject(operations);
                String activityId = activityJson.optString("activityId");
                // optString yields an empty string for a missing key, and the URL then consists of
                // the query part alone.
                String activityUrl = activityJson.optString("activityUrl");
                String activityName = activityJson.optString("activityName");
                String styleId = activityJson.optString("styleId");
                String url = getUrl(activityUrl);
                webView.loadUrl(url);

            } catch (JSONException e) {
                e.printStackTrace();
                webView.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
            }

    }

    private String getUrl(String activityUrl) {
        String country = DeviceUtil.getlanCountry(context);
        LogUtil.iT("", "country:" + country);
        // A value such as en_US becomes en-US; values without an underscore pass through
        // unchanged.
        boolean contains = country.contains("_");
        if (contains){
            country = country.replace("_", "-");
        }
        StringBuilder sb = new StringBuilder(activityUrl);
        // A '?' is always appended, so activityUrl is expected to carry no query of its own. The
        // "" + prefix turns each SDK value into text, with a null becoming the string null.
        // fromArea falls back to empty when it is null or empty.
        sb.append("?")
                .append("ckAppId").append("=")
                .append(Utils.toURLEncoded("" + CKSDK.getInstance().getCKAppID()))
                .append("&")
                .append("subCkAppId").append("=")
                .append(Utils.toURLEncoded("" + CKSDK.getInstance().getSubCKAppId()))
                .append("&")
                .append("channelId").append("=")
                .append(Utils.toURLEncoded("" + CKSDK.getInstance().getCurrChannel()))
                .append("&")
                .append("userId").append("=")
                .append(Utils.toURLEncoded(CKUser.getUserId()))
                .append("&")
                .append("roleId").append("=")
                .append(Utils.toURLEncoded(roleId))
                .append("&")
                .append("serverId").append("=")
                .append(Utils.toURLEncoded(serverId))
                .append("&")
                .append("fromArea").append("=")
                .append(Utils.toURLEncoded(TextUtils.isEmpty(fromArea)?"":fromArea))
                .append("&")
                .append("language").append("=")
                .append(Utils.toURLEncoded(country));
        LogUtil.iT(TAG, "sb:" + sb.toString());
        return sb.toString();
    }

}
