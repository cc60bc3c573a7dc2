// Stand-in for Twitter Kit 3.x (twitter-core), written from its callers (TwitterLoginSDK and the
// account dialogs), not from Twitter's code. A click starts whatever activity answers
// ACTION_AUTHORIZE, for result with TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE (140), from the
// Activity the button sits in, and then runs the click listener the caller set. The game forwards the
// result to onActivityResult: RESULT_OK with all four EXTRA_ values is a signed-in session, anything
// else a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.ACTION_AUTHORIZE";
    // keys of the authorization result Intent's extras: user id (long), user name, token, token secret (Strings)
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "screen_name";
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_TOKEN_SECRET = "ts";

    private Callback<TwitterSession> callback;
    private View.OnClickListener onClickListener;    // the caller's, run after authorization starts

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authorize();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        long userId = data.getLongExtra(EXTRA_USER_ID, 0L);
        String userName = data.getStringExtra(EXTRA_USER_NAME);
        String token = data.getStringExtra(EXTRA_TOKEN);
        String secret = data.getStringExtra(EXTRA_TOKEN_SECRET);
        if (!data.hasExtra(EXTRA_USER_ID) || userName == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            callback.failure(new TwitterException("Authorization failed, the result carries no session."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret), userId, userName);
        callback.success(new Result<TwitterSession>(session));
    }

    private void authorize() {
        Activity activity = findActivity();
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.failure(new TwitterException("TwitterLoginButton requires an activity."));
            }
            return;
        }
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
