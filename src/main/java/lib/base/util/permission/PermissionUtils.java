package lib.base.util.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限：是否允许发通知、打开系统的通知设置页、处理从设置页返回的结果
 */
public final class PermissionUtils {

    /** Request code of the notification settings page (openNotificationSettings). */
    public static final int REQUEST_CODE_NOTIFICATION = 10;

    public interface ResultCallback {

        /** 已获得通知权限 */
        void onSuccess();

        /** 仍未获得通知权限 */
        void onDenied();
    }

    private PermissionUtils() {
    }

    /** Whether the system lets this app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the app's notification settings page for a result (REQUEST_CODE_NOTIFICATION); where
     * that page does not exist, the app details page.
     */
    public static void openNotificationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_CODE_NOTIFICATION);
        }
    }

    /**
     * For the return from the notification settings page: tells the callback whether notifications
     * are allowed now. Results of other request codes are ignored.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                            ResultCallback callback) {
        if (requestCode != REQUEST_CODE_NOTIFICATION || activity == null || callback == null) {
            return;
        }
        if (isNotificationEnabled(activity)) {
            callback.onSuccess();
        } else {
            callback.onDenied();
        }
    }
}
