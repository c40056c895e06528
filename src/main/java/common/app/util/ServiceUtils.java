/*
 * Starts a service through ContextCompat.startForegroundService, which on Android 8.0 and later
 * requires the service to call startForeground soon after it starts. A RuntimeException from the
 * start is only logged, so the caller gets no failure signal.
 */
package common.app.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import util.logging.Logger;

/**
 * 启动服务：Android 8.0 起以前台服务方式启动（服务须在 onStartCommand 中调用 startForeground）
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    public static void startService(Context context, Class<?> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (RuntimeException e) {
            Logger.error("ServiceUtils", "start " + serviceClass.getName() + " failed: " + e.getMessage());
        }
    }
}
