/*
 * Supplies the installed version name, the app's web page URLs and the share settings the
 * wallpaper pages read. Every URL is WEB_HOST plus a relative path, so changing the host moves all
 * the pages together.
 */
package lib.base.app.link;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sytenia.metawp.app.AppApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import common.lib.share.SharePlatform;

/**
 * 应用版本与各类链接
 */
public class UrlConfig {

    /** The app's own web pages (placeholder host). */
    private static final String WEB_HOST = "https://www.metawp.example/";

    /**
     * The versionName of the installed package, or an empty string when it cannot be read.
     */
    public static String getAppVersion() {
        // Looks up this app's own package on each call; the empty string comes only from
        // NameNotFoundException.
        Context context = AppApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The page that joins the users' QQ group. */
    public static String getQqGroupUrl() {
        // WEB_HOST already ends in a slash, so the paths are appended without one.
        return WEB_HOST + "community/qq-group";
    }

    /** The web feedback form, used when FeedbackActivity cannot be opened. */
    public static String getFeedbackUrl() {
        return WEB_HOST + "feedback";
    }

    public static String getUserAgreementUrl() {
        return WEB_HOST + "agreement/user.html";
    }

    public static String getPrivacyPolicyUrl() {
        return WEB_HOST + "agreement/privacy.html";
    }

    public static String getTutorialsUrl() {
        return WEB_HOST + "tutorials";
    }

    /** Whether the wallpaper pages show the share button. */
    public static boolean isShareEnabled() {
        return true;
    }

    /** The platforms the share dialog offers, in the order shown. */
    public static List<SharePlatform> getSharePlatforms() {
        // Returns a fresh unmodifiable list on each call: add or remove throws
        // UnsupportedOperationException, so a caller that wants changes must copy it.
        return Collections.unmodifiableList(Arrays.asList(
                SharePlatform.WECHAT, SharePlatform.WECHAT_MOMENTS, SharePlatform.QQ, SharePlatform.QZONE));
    }
}
