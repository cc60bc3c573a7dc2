// Stand-in for the Facebook Android SDK 4.x (facebook-core), written from its callers (FBLoginSDKV2),
// not from Facebook's code: takes the activity results the game forwards and hands each to what was
// registered for its request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    // true when the result was for a request registered here
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
