/*
 * Base for account dialogs. The constructor applies a custom theme and prepares a progress dialog,
 * and onCreate inflates the subclass layout before calling initView. Helpers show a no-network
 * toast or save a screenshot of the dialog. Subclasses supply the layout id and the view setup.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 账号弹窗基类：首次显示时加载 getLayoutId() 布局并调用 initView()
 */
public abstract class BaseDialog extends Dialog {
    private static final String TAG = BaseDialog.class.getSimpleName();

    protected Activity mContext;
    protected View rootView;
    /**
     * Built in the constructor with its own style, so subclasses can show it without creating one.
     */
    protected CustomDialog progressDialog;

    public BaseDialog(Activity context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.mContext = context;
        progressDialog = new CustomDialog(context, UniR.getStyleId("CustomDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is set before initView runs, so subclasses can find their views through it
        // there.
        rootView = View.inflate(mContext, getLayoutId(), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * 无网络时提示
     */
    protected boolean netWrokErrToast() {
        // Returns true after showing the toast, so a caller can return early when offline.
        if (!DeviceUtil.isNetWorkAvailable(mContext)) {
            showNetWrokErrToast();
            return true;
        }
        return false;
    }

    protected void showNetWrokErrToast() {
        String errorMsg = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_network_anomaly"));
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 截屏保存当前弹窗（新账号信息）到相册目录
     */
    protected void saveCurrentImage() {
        View view = getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond timestamp gives each capture a new file name.
        File file = new File(dir, "ck_account_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            LogUtil.iT(TAG, "截图已保存:" + file);
        } catch (IOException e) {
            // Only IOException is caught; the failure is logged and the method returns normally.
            LogUtil.iT(TAG, "截图保存失败:" + e);
        }
    }
}
