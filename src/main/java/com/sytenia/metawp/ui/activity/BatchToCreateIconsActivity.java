/*
 * Lets subclass pages place a theme's icons on the home screen in the background, and sends the
 * user to this app's system settings page to allow shortcuts. setThemeIcons copies the list, marks
 * a batch as running and hands it to the shared executor. The worker resolves each package's
 * launch intent, loads the picture through Glide and passes both to ShortcutCreator. One volatile
 * flag links the two threads: it is set on the caller's thread, cleared by the worker, and
 * reported by isSetBlocked.
 */
package com.sytenia.metawp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import com.bumptech.glide.Glide;
import com.common.util.ListUtils;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.http.response.IconListBean;

import java.util.ArrayList;
import java.util.List;

import core.shortcut.helper.ShortcutCreator;
import e.core.base.thread.ExecutorHolder;
import util.logging.Logger;

/**
 * Base of the pages that can put a theme's icons on the home screen (home, search and the
 * wallpaper setters). A new batch is refused while the previous one is still being placed.
 */
public abstract class BatchToCreateIconsActivity extends AppActivity {

    private static final String TAG = "BatchToCreateIcons";

    /** True while a batch of icons is being placed (set here, cleared on the worker thread). */
    private volatile boolean creatingIcons;

    /**
     * Places the icons of the theme just applied as home-screen shortcuts, in the background: each
     * picture is loaded from its iconUrl and the shortcut, labelled with the icon's name, opens
     * the app named by its packageName. The pack replaces the launcher icons of installed apps,
     * so icons of apps that are not installed are skipped. {@link #isSetBlocked()} is true until
     * the batch ends.
     */
    public void setThemeIcons(List<IconListBean> icons) {
        // A null or empty list does nothing and leaves the flag clear.
        if (isSetBlocked() || ListUtils.isEmpty(icons)) {
            return;
        }
        // Set before the task is queued, so a call made right after this one already sees the
        // batch as running, even if the worker has not started yet.
        creatingIcons = true;
        // The application context, so the worker holds no reference to this activity.
        final Context context = getApplicationContext();
        // Copied, so later changes to the caller's list do not reach the batch.
        final List<IconListBean> batch = new ArrayList<>(icons);
        ExecutorHolder.getExecutor().execute(() -> {
            try {
                for (IconListBean icon : batch) {
                    Intent launch = context.getPackageManager()
                            .getLaunchIntentForPackage(icon.getPackageName());
                    if (launch == null) {
                        continue;
                    }
                    try {
                        // submit().get() blocks until Glide delivers the bitmap, which is why this
                        // runs on the executor and not on the main thread.
                        Bitmap bitmap = Glide.with(context).asBitmap().load(icon.getIconUrl()).submit().get();
                        ShortcutCreator.createIcon(context, icon.getId(), icon.getName(), bitmap, launch);
                    } catch (Exception e) {
                        // A failed icon is logged and skipped, and the rest of the batch goes on.
                        Logger.error(TAG, "icon " + icon.getId() + " failed: " + e.getMessage());
                    }
                }
            } finally {
                // Inside finally, so an unexpected error in the loop still clears the flag;
                // otherwise every later batch would be refused.
                creatingIcons = false;
            }
        });
    }

    /** Whether a new batch must wait for the one still being placed. */
    public boolean isSetBlocked() {
        return creatingIcons;
    }

    /**
     * Opens this app's page in the system settings, where the user allows it to create home-screen
     * shortcuts.
     */
    public void requestSetterPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If nothing handles the app-details screen, the general settings screen opens
            // instead.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
