/*
 * Shows a modal permission prompt whose layout, theme and views are looked up by resource name,
 * with agree and cancel buttons. Each button closes the dialog and then tells the one registered
 * listener, passing the dialog itself. The title and content text views are only found in
 * onCreate, which runs when the dialog is first created or shown, so text set before that is
 * dropped.
 */
package com.ck.sdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

/**
 * Dialog
 * permission prompt dialog
 */

public class PermissionDialog extends AlertDialog {
    private Context context;
    private TextView tvPermissionContent;
    private TextView tvPermissionTitle;
    private OnAgreeClickListener onAgreeClickListener;

    public PermissionDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UniR.getLayoutId("ck_permission_dialog"));
        // Outside taps and the back key can't close it, so the only ways out are the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        LogUtil.iT("PermissionDialog", "onCreate:");
        initView();
    }

    private void initView() {
        Button btnCkOk = (Button) findViewById(UniR.getViewID("btnCkOk"));
        Button btnCkCancel = (Button) findViewById(UniR.getViewID("btnCkCancel"));
        tvPermissionTitle = (TextView) findViewById(UniR.getViewID("tv_permission_title"));
        tvPermissionContent = (TextView) findViewById(UniR.getViewID("tv_permission_content"));
        LogUtil.iT("PermissionDialog", "btnCkOk:" + btnCkOk);
        btnCkOk.setClickable(true);
        btnCkOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the callback runs, so the listener sees it already
                // cancelled.
                cancel();
                LogUtil.iT("PermissionDialog", "agree onClick:" + v);
                // With no listener registered, the button just closes the dialog.
                if (null != onAgreeClickListener){
                    onAgreeClickListener.onAgree(PermissionDialog.this);
                }
            }
        });
        btnCkCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                LogUtil.iT("PermissionDialog", "cancel onClick:" + v);
                if (null != onAgreeClickListener){
                    onAgreeClickListener.onCancel(PermissionDialog.this);
                }
            }
        });
    }

    /**
     * Does nothing while the view is null, that is before onCreate has run.
     */
    public void setPermissionTitle(String msg) {
        if (null != tvPermissionTitle){
            tvPermissionTitle.setText(msg);
        }
    }

    public void setPermissionContent(String msg) {
        if (null != tvPermissionContent){
            tvPermissionContent.setText(msg);
        }
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * Each callback gets the dialog that fired it, so one listener can serve several dialogs.
     */
    public interface OnAgreeClickListener {
        void onAgree(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
