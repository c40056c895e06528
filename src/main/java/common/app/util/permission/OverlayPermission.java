/*
 * Checks and requests the permission to draw over other apps, using request code 20. openSettings
 * opens the system overlay page for this package, and handleActivityResult answers from the
 * permission state after the user returns.
 */
package common.app.util.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限：查询、打开系统"显示在其他应用上层"设置（请求码 20）、处理返回结果
 */
public final class OverlayPermission {

    public static final int REQUEST_CODE = 20;

    private OverlayPermission() {
    }

    public static boolean isGranted(Context context) {
        // Before Android 6.0 the permission needs no user grant, so it counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            // Falls back to the general settings screen when the overlay page is missing, keeping
            // the same request code so the return is still matched.
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_CODE);
        }
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode,
                                            Intent data, ResultCallback callback) {
        // Only the request code matters; the permission is checked again instead of reading
        // resultCode.
        ResultCallback.answer(requestCode, REQUEST_CODE, isGranted(activity), callback);
    }
}
