/*
 * Shows a fixed-size dialog asking the user to accept up to two clause texts. On creation, the
 * window is set to 80% of the screen in each direction and both texts are loaded from raw
 * resources. The second clause row is hidden when its text is empty. The agree button ticks both
 * boxes, hands the dialog to the registered listener and then cancels it. setAgreeOne and
 * setAgreeTwo may replace the loaded texts afterwards.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SDCardFileUtil;

/**
 * Dialog
 * 用于同意隐私协议
 */

public class CkAgreeClauseDialog extends Dialog {
    private Context context;
    private TextView tvCkAgreeOne;
    private TextView tvCkAgreeTwo;
    private CheckBox cbCKAgreeOne;
    private CheckBox cbCKAgreeTwo;
    private Button btnCkAgree;
    private OnAgreeClickListener onAgreeClickListener;
    public CkAgreeClauseDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UniR.getLayoutId("ck_agree_clause_dialog"));
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        Window dialogWindow = getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Both sides are scaled by 0.8 and truncated by the int cast, so a 1080 by 1920 display
        // gives 864 by 1536.
        params.height=(int) (display.getHeight()*0.8);
        params.width=(int) (display.getWidth()*0.8);
        dialogWindow.setAttributes(params);
        LinearLayout ll_ck_caluse2 = (LinearLayout) findViewById(UniR.getViewID("ll_ck_caluse2"));
        tvCkAgreeOne = (TextView) findViewById(UniR.getViewID("tvCkAgreeOne"));
        tvCkAgreeTwo = (TextView) findViewById(UniR.getViewID("tvCkAgreeTwo"));
        String ck_terms1_content = SDCardFileUtil.getFromRaw(context,"terms1_content");
        String ck_terms2_content = SDCardFileUtil.getFromRaw(context,"terms2_content");
        tvCkAgreeOne.setText(ck_terms1_content);
        // Visibility is decided only here, from the raw text, so a later setAgreeTwo call fills in
        // the text without showing a row that was hidden at this point.
        if (TextUtils.isEmpty(ck_terms2_content)){
            ll_ck_caluse2.setVisibility(View.GONE);
        }else {
            tvCkAgreeTwo.setText(ck_terms2_content);
            ll_ck_caluse2.setVisibility(View.VISIBLE);
        }
        cbCKAgreeOne = (CheckBox) findViewById(UniR.getViewID("cbCKAgreeOne"));
        cbCKAgreeTwo = (CheckBox) findViewById(UniR.getViewID("cbCKAgreeTwo"));
        btnCkAgree = (Button) findViewById(UniR.getViewID("btnCkAgree"));
        btnCkAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT("CkAgreeClauseDialog", "onClick");
                cliackAgree();
            }
        });
    }

    private void cliackAgree() {
        // The boxes are ticked for display only; their earlier state does not gate the callback,
        // which runs on every click.
        cbCKAgreeOne.setChecked(true);
        cbCKAgreeTwo.setChecked(true);
        if (null != onAgreeClickListener){
            onAgreeClickListener.onAgree(this);
        }
        // Cancel comes after the callback, so the listener still receives an open dialog.
        this.cancel();
    }

    public void setAgreeOne(String msg){
        // create() runs onCreate if it has not run yet, so the text views exist before setText,
        // and the text set here replaces the one read from raw.
        create();
        tvCkAgreeOne.setText(msg);
    }

    public void setAgreeTwo(String msg){
        create();
        tvCkAgreeTwo.setText(msg);
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    public interface OnAgreeClickListener{
        void onAgree(Dialog dialog);
    }
}
