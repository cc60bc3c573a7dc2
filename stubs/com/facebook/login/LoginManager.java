// Stand-in for the Facebook Android SDK 4.x (facebook-login), written from its callers (FBLoginSDKV2),
// not from Facebook's code. A login starts whatever activity answers ACTION_LOGIN, for result with
// REQUEST_CODE; the game forwards the result to its CallbackManager, which hands it here:
// RESULT_OK with AccessToken.EXTRA_USER_ID and EXTRA_TOKEN is a login, RESULT_OK with EXTRA_ERROR an
// authorization error, RESULT_CANCELED a cancel, anything else an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;    // the real SDK's login request code
    public static final String ACTION_LOGIN = "com.facebook.login.ACTION_LOGIN";
    // what the login Intent carries: the permissions asked for (ArrayList<String>)
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.EXTRA_PERMISSIONS";
    // an error message the login activity may hand back instead of a token
    public static final String EXTRA_ERROR = "com.facebook.login.EXTRA_ERROR";

    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private AccessToken currentAccessToken;    // the last login's token, until logOut

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return LoginManager.this.onActivityResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                new ArrayList<String>(permissions == null ? new ArrayList<String>() : permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        synchronized (this) {
            currentAccessToken = null;
        }
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
            return true;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookAuthorizationException(error));
            return true;
        }
        String userId = data.getStringExtra(AccessToken.EXTRA_USER_ID);
        String token = data.getStringExtra(AccessToken.EXTRA_TOKEN);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            callback.onError(new FacebookException("Login result carries no user id or access token"));
            return true;
        }
        AccessToken accessToken = new AccessToken(token, userId);
        synchronized (this) {
            currentAccessToken = accessToken;
        }
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
