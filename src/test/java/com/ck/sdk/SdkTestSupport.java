/*
 * Helpers that make a test look like a fresh app process. restart nulls the static singletons of
 * the SDK classes, gives the device fixed memory figures and a fixed ANDROID_ID, then runs the
 * application hooks in the same order the system does. await polls a condition while running the
 * main looper. exitStatus traps System.exit through a temporary security manager. Recorder logs
 * what the SDK's listener is told.
 */
package com.ck.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.thirdlogin.BindThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.FBLoginSDKV2;
import com.ck.sdk.account.thirdlogin.GoogleLoginV2;
import com.ck.sdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.widget.CKAccountLoginDialog;
import com.ck.sdk.account.widget.ForgetPasswordDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.adapter.DefaultCKSDKListener;
import com.ck.sdk.database.CkEventDaoDbImpl;
import com.ck.sdk.database.DBHelper;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.MyHostObserverUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the SDK as a new process would, and waits for work on other threads. */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /** Fresh SDK singletons, then the application hooks, on a device with free memory. */
    public static Application restart() throws Exception {
        // Every class that holds itself in a static field is cleared, so the next getInstance
        // builds a new object; reset below decides which fields count.
        reset(CKSDK.class, CKUser.class, CKPay.class, CKShare.class, CKCrash.class,
                CKAppEvents.class, PluginFactory.class, CkEventDaoDbImpl.class, DBHelper.class,
                MyHostObserverUtil.class, CommonUtil.class, CKAccountSDK.class, CKAccountCenter.class,
                GoogleLoginV2.class, FBLoginSDKV2.class, TwitterLoginSDK.class, SwitchThirdAccountUtil.class,
                BindThirdAccountUtil.class, GoogleLogin.class, FBLoginSDK.class, NaverCafeSDK.class, LoginDialog.class, CKAccountLoginDialog.class, ForgetPasswordDialog.class);
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1073741824 bytes free, out of 2L << 30 in total, so half the memory is free.
        memory.availMem = 1L << 30;
        memory.totalMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // A fixed ANDROID_ID, so the device id reads the same across restarts within a test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Attached before GooglePlaySDK is reset, so its static setup sees the context and the
        // settings above.
        CKSDK.getInstance().onAppAttachBaseContext(app, app);
        // its static init reads the settings
        reset(GooglePlaySDK.class);
        CKSDK.getInstance().onAppCreate(app);
        return app;
    }

    /**
     * Only static, non-final fields are touched; a field of type Object also matches, since Object
     * is assignable from any class.
     */
    private static void reset(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (f.getType().isAssignableFrom(c) || f.getName().equals("lastClickTime"))) {
                    f.setAccessible(true);
                    // A long field gets 0L, because null cannot be stored into a primitive; every
                    // other matched field gets null.
                    f.set(null, f.getType() == long.class ? 0L : null);
                }
            }
        }
    }

    /** Leaves the plugin list empty, for the SDK's jobs without plugins; call before CKSDK.init. */
    public static void withoutPlugins() throws Exception {
        // The map is read from the factory instance and cleared in place, so a later init finds no
        // plugin entries.
        Field plugins = PluginFactory.class.getDeclaredField("supportedPlugins");
        plugins.setAccessible(true);
        ((Map<?, ?>) plugins.get(PluginFactory.getInstance())).clear();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Deadline 10000 ms from now; fail throws an AssertionError that ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The condition is tested before each idle, so one that already holds returns without
            // running the looper; the 20 ms sleep lets background threads move on between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lets exitStatus take code that throws checked exceptions.
     */
    public interface Action {
        void run() throws Exception;
    }

    /** Runs what ends the process, stopped at System.exit; returns the exit status. */
    public static int exitStatus(Action action) throws Exception {
        // The current manager is kept, and the finally block puts it back whether the action
        // exits, throws or returns.
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so only the exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status travels in the exception message and is parsed back below.
                throw new SecurityException(String.valueOf(status));
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            return Integer.parseInt(e.getMessage());
        } finally {
            System.setSecurityManager(host);
        }
        // Reached only when the action returns without calling System.exit.
        throw new AssertionError("the process was not ended");
    }

    /** Records what the SDK reports to the game. */
    public static class Recorder extends DefaultCKSDKListener {
        /**
         * Every callback, in the order it came.
         */
        public final List<String> calls = new ArrayList<>();
        /**
         * Holds only the latest login result; pay below does the same for payments.
         */
        public LoginResult login;
        public PayResult pay;

        @Override
        public void onInitResult(InitResult initResult) {
            calls.add("init");
        }

        @Override
        public void onResult(int cmd, String result) {
            calls.add("result " + cmd + " " + result);
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
            login = loginResult;
            calls.add("login");
        }

        @Override
        public void onPayResult(PayResult payResult) {
            pay = payResult;
            calls.add("pay");
        }

        @Override
        public void onLogout() {
            calls.add("logout");
        }
    }
}
