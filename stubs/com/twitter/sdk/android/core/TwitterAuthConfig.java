// Stand-in for Twitter Kit 3.x (twitter-core), written from its callers (TwitterLoginSDK), not from
// Twitter's code: the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    // the request code the login button starts authorization with (Twitter Kit's default)
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
