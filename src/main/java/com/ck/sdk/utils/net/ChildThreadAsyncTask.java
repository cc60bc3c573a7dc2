package com.ck.sdk.utils.net;

import android.content.Context;

/**
 * doInBackground and onPostExecute both run on a new child thread,
 * so it can be started from any thread.
 */
public abstract class ChildThreadAsyncTask<Params, Progress, Result> {
    protected Context context;

    public ChildThreadAsyncTask(Context context) {
        this.context = context;
    }

    public void execute(final Params... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onPostExecute(doInBackground(params));
            }
        }).start();
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }
}
