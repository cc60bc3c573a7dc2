/*
 * Adds nothing to the platform AsyncTask; subclasses get its background-thread work and
 * main-thread result delivery.
 */
package com.ck.sdk.utils.net;

import android.os.AsyncTask;

public abstract class MainTaskThreadAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
}
