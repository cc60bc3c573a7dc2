/*
 * Shows the user agreement with buttons for the terms-of-service and privacy URLs, which come from
 * string resources. A link button is hidden when its URL string is empty. Otherwise it opens the
 * URL through AppUtil.goBrowser. Disagree cancels the dialog. Agree hands the dialog to the
 * registered OnAgreeClickListener and then cancels it.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.LogUtil;

public class TermsDialog extends BaseDialog {

    private Button bt_terms_user, bt_terms_privacy;
    private Button bt_terms_disagree, bt_terms_agree;
    private OnAgreeClickListener onAgreeClickListener;

    public TermsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_user_agreement");
    }

    @Override
    protected void initView() {
        // Both URLs are read once, when the views are set up. The anonymous click listeners below
        // capture these values, so they cannot change later.
        String service_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "service_url"));
        String privacy_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "privacy_url"));
        LogUtil.iT("service_url", service_url);
        LogUtil.iT("service_url", privacy_url);

        bt_terms_user = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_user"));
        bt_terms_privacy = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_privacy"));
        bt_terms_disagree = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_disagree"));
        bt_terms_agree = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_agree"));

        // TextUtils.isEmpty treats null and "" alike, so a missing or blank URL hides its button
        // with GONE.
        bt_terms_user.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        bt_terms_privacy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);

        bt_terms_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.goBrowser(mContext, service_url);
            }
        });

        bt_terms_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.goBrowser(mContext, privacy_url);
            }
        });

        bt_terms_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        bt_terms_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping agree does nothing and the dialog stays open.
                // Callers must call setOnAgreeClickListener before the user can accept.
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onAgree(TermsDialog.this);
                    cancel();
                }
            }
        });
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * The listener receives this dialog. cancel is called right after onAgree returns, so the
     * listener should not expect the dialog to stay open.
     */
    public interface OnAgreeClickListener {
        void onAgree(Dialog dialog);
    }
}
