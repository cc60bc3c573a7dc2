// Stand-in for Google Play services sign-in (play-services-auth), written from its callers
// (GoogleLoginV2), not from Google's code: a Task that is complete from the start.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * A task that is finished from the start. Its listeners run at once on the calling thread, where
 * Play services posts them. A failure that does not match the requested type throws
 * IllegalStateException, not RuntimeExecutionException.
 */
final class DoneTask<T> extends Task<T> {

    private final T result;
    private final Exception failure;

    static <T> DoneTask<T> succeeded(T result) {
        return new DoneTask<T>(result, null);
    }

    static <T> DoneTask<T> failed(Exception failure) {
        return new DoneTask<T>(null, failure);
    }

    private DoneTask(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    @Override
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (failure == null) {
            return result;
        }
        if (exceptionType.isInstance(failure)) {
            throw exceptionType.cast(failure);
        }
        throw new IllegalStateException(failure);
    }

    @Override
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    @Override
    public String toString() {
        return failure == null ? "Task{done}" : "Task{failed: " + failure.getMessage() + "}";
    }
}
