// Stand-in for Twitter Kit 3.x (twitter-core), written from its callers (TwitterLoginSDK), not from
// Twitter's code: holds the configuration the game starts the kit with.
package com.twitter.sdk.android.core;

public class Twitter {

    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
