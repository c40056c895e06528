/*
 * Checks and requests usage access, which is granted through AppOpsManager, using request code 50.
 * openSettings opens the usage access list, and handleActivityResult rechecks the app-op when the
 * user returns, because the settings page returns no result of its own.
 */
package common.app.util.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

/**
 * 使用情况访问权限（查询前台应用所需）：查询、打开系统设置（请求码 50）、处理返回结果
 */
public final class UsageAccessPermission {

    public static final int REQUEST_CODE = 50;

    private UsageAccessPermission() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isGranted(Context context) {
        // Without the app-ops service the permission is reported as not granted.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // Checks this app's uid and package for the usage stats operation; checkOpNoThrow returns
        // a mode instead of throwing.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts. MODE_DEFAULT, which an app that was never switched on usually
        // has, counts as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void openSettings(Activity activity) {
        try {
            // Falls back to general settings, with the same request code, when the usage access
            // page does not exist.
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_CODE);
        }
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode,
                                            Intent data, ResultCallback callback) {
        ResultCallback.answer(requestCode, REQUEST_CODE, isGranted(activity), callback);
    }
}
