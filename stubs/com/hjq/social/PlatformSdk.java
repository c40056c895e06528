/*
 * Stand-in for the social sign-in module's PlatformSdk (social sign-in, not served): no QQ or
 * WeChat app is there. isInstalled answers false and login answers onCancel, unless a test has
 * set the platform installed (setTestInstalled) or given the account data a login answers with
 * (setTestLoginData). See README, "Stand-ins".
 */
package com.hjq.social;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;

public final class PlatformSdk {
    private static final Map<Platform, Boolean> TEST_INSTALLED = new EnumMap<>(Platform.class);
    private static final Map<Platform, PlatformLogin.Data> TEST_LOGIN_DATA = new EnumMap<>(Platform.class);

    private PlatformSdk() {
    }

    /** Whether the platform's app is installed: false unless a test set it installed. */
    public static synchronized boolean isInstalled(Context context, Platform platform) {
        return Boolean.TRUE.equals(TEST_INSTALLED.get(platform));
    }

    /**
     * Signs in with the platform. The answer comes later on the main thread: onComplete with the
     * data a test gave, otherwise onCancel.
     */
    public static void login(Activity activity, Platform platform, PlatformLogin.Listener listener) {
        final PlatformLogin.Data data;
        synchronized (PlatformSdk.class) {
            data = TEST_LOGIN_DATA.get(platform);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (data != null) {
                listener.onComplete(platform, data);
            } else {
                listener.onCancel(platform);
            }
        });
    }

    /** For tests only: what isInstalled answers for the platform from now on. */
    public static synchronized void setTestInstalled(Platform platform, boolean installed) {
        TEST_INSTALLED.put(platform, installed);
    }

    /** For tests only: the data login answers with for the platform; null: cancel again. */
    public static synchronized void setTestLoginData(Platform platform, PlatformLogin.Data data) {
        if (data == null) {
            TEST_LOGIN_DATA.remove(platform);
        } else {
            TEST_LOGIN_DATA.put(platform, data);
        }
    }
}
