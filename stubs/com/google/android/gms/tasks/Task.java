// Stand-in for Google Play services Tasks (play-services-tasks), written from its callers
// (GoogleLoginV2), not from Google's code: the result of a sign-in call, already complete here.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    // the result, or throws the failure when it is of exceptionType
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
