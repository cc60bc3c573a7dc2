// Stand-in for Twitter Kit 3.x (twitter-core), written from its callers (TwitterLoginSDK), not from
// Twitter's code.
package com.twitter.sdk.android.core;

/**
 * Unlike Twitter Kit's Callback, this one implements no Retrofit callback.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
