// Stand-in for Twitter Kit 3.x (twitter-core), written from its callers (TwitterLoginSDK), not from
// Twitter's code.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
