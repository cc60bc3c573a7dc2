// Stand-in for the Facebook Android SDK 4.x (facebook-core), written from its callers (FBLoginSDKV2),
// not from Facebook's code. FBLoginSDKV2 only declares a field of this type; the members the
// analytics callers use are not here.
package com.facebook.appevents;

public class AppEventsLogger {

    private AppEventsLogger() {
    }
}
