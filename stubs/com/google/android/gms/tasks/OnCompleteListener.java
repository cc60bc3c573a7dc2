// Stand-in for Google Play services Tasks (play-services-tasks), written from its callers
// (GoogleLoginV2), not from Google's code.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
