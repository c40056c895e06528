/*
 * Asks the launcher to pin shortcuts, either the app's own shortcut or a themed icon for a given
 * intent. Both methods first get a ShortcutManager through pinManager, which is null below API 26
 * or when the launcher does not take pinned shortcuts, and then do nothing. Only the app's own
 * shortcut registers a broadcast back to ShortcutReceiver with ACTION_CREATE_APP_SHORTCUT and the
 * app name. That broadcast arrives only after the user accepts.
 */
package core.shortcut.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.sytenia.metawp.R;
import com.sytenia.metawp.receiver.ShortcutReceiver;

import util.logging.Logger;

/**
 * 桌面快捷方式：通过 ShortcutManager 请求固定应用的快捷方式，
 * 创建成功后系统回调广播给 ShortcutReceiver（action "action_create_app_shortcut"，附带 "app_name"）
 */
public final class ShortcutCreator {

    public static final String ACTION_CREATE_APP_SHORTCUT = "action_create_app_shortcut";
    public static final String EXTRA_APP_NAME = "app_name";
    /**
     * Fixed id, so the app's own shortcut is pinned at most once, and the pinned-list check in
     * create can find it.
     */
    private static final String SHORTCUT_ID = "app_shortcut";
    private static final String TAG = "ShortcutCreator";

    private ShortcutCreator() {
    }

    /**
     * Asks the launcher to pin the app's shortcut. Nothing happens below API 26, when the launcher
     * does not take pinned shortcuts, or when the shortcut is pinned already.
     */
    public static void create(Context context) {
        ShortcutManager manager = pinManager(context);
        if (manager == null) {
            return;
        }
        // The request is skipped when the app's shortcut is already pinned, so the user is not
        // asked again.
        for (ShortcutInfo pinned : manager.getPinnedShortcuts()) {
            if (SHORTCUT_ID.equals(pinned.getId())) {
                return;
            }
        }
        // Without a launch activity there is nothing for the shortcut to open, so no request is
        // made.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        String appName = context.getString(R.string.app_name);
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, SHORTCUT_ID)
                .setShortLabel(appName)
                .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(launch.setAction(Intent.ACTION_MAIN))
                .build();
        Intent callback = new Intent(context, ShortcutReceiver.class)
                .setAction(ACTION_CREATE_APP_SHORTCUT)
                .putExtra(EXTRA_APP_NAME, appName);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent callbackIntent = PendingIntent.getBroadcast(context, 0, callback,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // true only means the launcher showed the request; whether the user accepts comes later
        // through the broadcast.
        boolean requested = manager.requestPinShortcut(shortcut, callbackIntent.getIntentSender());
        Logger.debug(TAG, "requestPinShortcut: " + requested);
    }

    /**
     * Asks the launcher to pin one icon of a theme: the label and picture given, opening the
     * intent (e.g. another app's launch intent). Returns whether the request was made.
     */
    public static boolean createIcon(Context context, String id, String label, Bitmap icon, Intent intent) {
        ShortcutManager manager = pinManager(context);
        if (manager == null || icon == null || intent == null) {
            return false;
        }
        // Sets an action when the caller's intent has none, which the shortcut builder requires.
        // The intent object passed in is changed in place.
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN);
        }
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, id)
                .setShortLabel(label)
                .setIcon(Icon.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        // No callback is passed, so the caller never learns whether the user accepted; each id
        // replaces a shortcut with the same id.
        boolean requested = manager.requestPinShortcut(shortcut, null);
        Logger.debug(TAG, "requestPinShortcut " + id + ": " + requested);
        return requested;
    }

    /** The ShortcutManager when the launcher takes pinned shortcuts (API 26+), else null. */
    private static ShortcutManager pinManager(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        return manager != null && manager.isRequestPinShortcutSupported() ? manager : null;
    }
}
