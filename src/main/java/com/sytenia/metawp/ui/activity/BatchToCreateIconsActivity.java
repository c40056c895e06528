package com.sytenia.metawp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.sytenia.metawp.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pages that can put a theme's icons on the home screen (home, search and the
 * wallpaper setters). A new batch is refused while the previous one is still being placed.
 */
public abstract class BatchToCreateIconsActivity extends AppActivity {

    /** The icons of the theme applied last; their shortcuts are placed from this list. */
    private final List<Object> themeIcons = new ArrayList<>();

    /** True while a batch of icons is being placed. */
    private boolean creatingIcons;

    /**
     * Takes the icons of the theme just applied. Placing them as home-screen shortcuts needs the
     * fields of the icon bean, which the app does not have yet: the list is kept (see README).
     */
    public void setThemeIcons(List<?> icons) {
        if (isSetBlocked()) {
            return;
        }
        creatingIcons = true;
        themeIcons.clear();
        if (icons != null) {
            themeIcons.addAll(icons);
        }
        creatingIcons = false;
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
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
