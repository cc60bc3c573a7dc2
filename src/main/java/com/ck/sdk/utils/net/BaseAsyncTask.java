/*
 * Runs background work with an optional progress dialog. The constructor flags decide, in
 * onPreExecute, whether a dialog is built and whether the user may cancel it. Cancelling the
 * dialog cancels the task, and onPostExecute dismisses the dialog. Subclasses supply the work by
 * overriding doInBackground, which here returns null.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.content.DialogInterface;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.CustomDialog;

public class BaseAsyncTask<Params, Progress, Result> extends
        MainTaskThreadAsyncTask<Params, Progress, Result> {
    private static final String TAG =BaseAsyncTask.class.getSimpleName();

    /**
     * Read only in onPreExecute, so setCancelAble must be called before the task starts to take
     * effect.
     */
    private boolean mCancelAble = false;

    /**
     * Stays false with the single-argument constructor, so that form never shows a dialog.
     */
    private boolean showDialog = false;

    protected CustomDialog mProgressDialog;
    protected Context mContext;

    public BaseAsyncTask(Context context, boolean showDialog,
                         boolean cancelAble) {
        mContext = context;
        this.showDialog = showDialog;
        mCancelAble = cancelAble;
    }

    public BaseAsyncTask(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showDialog) {
            mProgressDialog = new CustomDialog(mContext, UniR.getStyleId("CustomDialog"));

            mProgressDialog.show();
            mProgressDialog.setCancelable(mCancelAble);
            mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog also cancels the task, so the user can abandon
                            // the running work.
                            BaseAsyncTask.this.cancel(true);
                        }
                    });
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        // The dialog is null when showDialog was false, so this check avoids a null dereference.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    public void setCancelAble(boolean cancelAble) {
        mCancelAble = cancelAble;
    }
}
