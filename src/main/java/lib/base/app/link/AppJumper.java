/*
 * Starts external activities: a URL viewer, three social apps with web fallbacks, and an
 * app-market page with a web fallback. Every path ends in start, which adds a new-task flag for
 * non-Activity contexts and reports failure as false. Each caller can therefore move on to its
 * next option instead of crashing.
 */
package lib.base.app.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import util.logging.Logger;

/**
 * 外部跳转：打开链接、社交平台主页和应用市场
 */
public final class AppJumper {

    private static final String TAG = "AppJumper";

    private static final String PKG_TIKTOK = "com.ss.android.ugc.aweme";
    private static final String PKG_KWAI = "com.smile.gifmaker";
    private static final String PKG_SINA = "com.sina.weibo";

    // Web pages opened when the app is not installed
    private static final String WEB_TIKTOK = "https://www.douyin.com/";
    private static final String WEB_KWAI = "https://www.kuaishou.com/";
    private static final String WEB_SINA = "https://weibo.com/";

    private AppJumper() {
    }

    /**
     * Opens the url in a browser (or the app that handles it); an empty url or no handler does
     * nothing.
     */
    public static void openUrl(Activity activity, String url) {
        // Null or empty input returns quietly. The result of start is not used, so a missing
        // browser is only logged.
        if (activity == null || url == null || url.isEmpty()) {
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void jumpToTikTok(Activity activity) {
        jumpToApp(activity, PKG_TIKTOK, WEB_TIKTOK);
    }

    public static void jumpToKwai(Activity activity) {
        jumpToApp(activity, PKG_KWAI, WEB_KWAI);
    }

    public static void jumpToSina(Activity activity) {
        jumpToApp(activity, PKG_SINA, WEB_SINA);
    }

    /**
     * Opens the app-market page of the package; without a market app, its web page.
     */
    public static void jumpToAppMarket(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }
        if (!start(context, buildMarketIntent(packageName))) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The intent that opens the app-market page of the package (to download it), in a new task.
     */
    public static Intent buildMarketIntent(String packageName) {
        // The package name goes into the query unescaped, so it must already be a plain package
        // id.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Launches the installed app, otherwise opens its web page.
     */
    private static void jumpToApp(Activity activity, String packageName, String webUrl) {
        if (activity == null) {
            return;
        }
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. In that case, or if the launch fails, the web page opens.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null && start(activity, launch)) {
            return;
        }
        openUrl(activity, webUrl);
    }

    /**
     * Changes the flags of the intent passed in. Starting an activity from a non-Activity context
     * without FLAG_ACTIVITY_NEW_TASK throws, hence the flag. ActivityNotFoundException and
     * SecurityException are logged and become false.
     */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, "no activity for " + intent + ": " + e.getMessage());
            return false;
        }
    }
}
