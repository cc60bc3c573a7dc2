// Stand-in for Twitter Kit 3.x (twitter-core), written from its callers (TwitterLoginSDK), not from
// Twitter's code: the log level (android.util.Log's) the kit logs from.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
