package lib.base.app.link;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sytenia.metawp.app.AppApplication;

/**
 * 应用版本与各类链接
 */
public class UrlConfig {

    /**
     * The versionName of the installed package, or an empty string when it cannot be read.
     */
    public static String getAppVersion() {
        Context context = AppApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
