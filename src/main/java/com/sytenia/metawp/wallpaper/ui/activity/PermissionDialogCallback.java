/*
 * Handles the buttons of the permission dialog that opens when a skin is chosen without all
 * required permissions. Each switch row opens the matching system settings screen through the
 * activity. Confirm re-checks notification, overlay and usage access against the stored context.
 * Only when all three are granted does it pass the stored position to the activity's
 * applyWallpaper and close the dialog. Otherwise the submit button goes back to its idle state so
 * the user can try again.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.content.Context;
import android.os.Build;

import com.sytenia.metawp.R;
import com.hjq.base.BaseDialog;
import com.hjq.widget.view.SubmitButton;

import common.app.core.ui.dialog.PermissionDialogs;
import common.app.util.permission.NotificationPermission;
import common.app.util.permission.OverlayPermission;
import common.app.util.permission.UsageAccessPermission;

/**
 * 更新授权面板增加的回调
 */
class PermissionDialogCallback implements PermissionDialogs.Listener {
    private final ScrollWallpaperActivity activity;
    private final Context context;
    private final int position;

    /**
     * @param activity The ScrollWallpaperActivity instance.
     * @param context  The application context.
     * @param position The position of the wallpaper to apply.
     */
    public PermissionDialogCallback(final ScrollWallpaperActivity activity,
                                    final Context context, final int position) {
        this.activity = activity;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onNotificationClick(final BaseDialog dialog) {
        NotificationPermission.openSettings(activity.getActivity());
    }

    @Override
    public void onWindowClick(final BaseDialog dialog) {
        // Overlay settings are opened only on API 23 and above; on older releases this click does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OverlayPermission.openSettings(activity.getActivity());
        }
    }

    @Override
    public void onUsageClick(final BaseDialog dialog) {
        UsageAccessPermission.openSettings(activity.getActivity());
    }

    @Override
    public void onConfirm(final BaseDialog dialog, final SubmitButton submitButton) {
        if (NotificationPermission.isGranted(context)
                && OverlayPermission.isGranted(context)
                && UsageAccessPermission.isGranted(context)) {
            // 把皮肤信息保存
            activity.applyWallpaper(position);
            submitButton.showSucceed();
            // Dismissal waits 1000 ms so the button's success state stays visible before the
            // dialog closes.
            activity.postDelayed(dialog::dismiss, 1000);
            return;
        }
        activity.toast(R.string.common_permission_lacking);
        // 重置显示
        submitButton.reset();
    }
}
