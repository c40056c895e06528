/*
 * Checks whether the app may post notifications and opens the system page where the user can
 * change that, using request code 10. The caller must route onActivityResult through
 * handleActivityResult. That method reads the current state again, because the settings page gives
 * back no useful result.
 */
package common.app.util.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限：查询、打开系统通知设置（请求码 10）、处理返回结果
 */
public final class NotificationPermission {

    public static final int REQUEST_CODE = 10;

    private NotificationPermission() {
    }

    public static boolean isGranted(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openSettings(Activity activity) {
        Intent intent;
        // From Android 8.0 the app's own notification settings page is opened; older versions open
        // the app details page, which has the notification switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        // Some devices lack the specific page, so the general settings screen is opened instead,
        // with the same request code.
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_CODE);
        }
    }

    /**
     * 从设置页返回后按当前授权状态回调；其他请求码不处理
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode,
                                            Intent data, ResultCallback callback) {
        // resultCode and data are ignored: success or denial depends only on the permission state
        // after the user returns.
        ResultCallback.answer(requestCode, REQUEST_CODE, isGranted(activity), callback);
    }
}
