/*
 * Reads the distribution channel from the manifest meta-data and reports the connection state
 * through ConnectivityManager. The channel checks and the ChannelType mapping both rely on
 * getChannel, which falls back to "official" when no channel is set. The network methods share
 * activeNetwork, so a missing service and no connection look the same: not available, type "none".
 */
package core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 渠道与网络状态
 */
public class NetworkUtils {

    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_XIAOMI = "xiaomi";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_VIVO = "vivo";

    private static final String DEFAULT_CHANNEL = "official";

    /**
     * The distribution channel from the manifest meta-data "CHANNEL"; "official" when it is not set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A CHANNEL entry that is missing or not stored as a string falls through to the
            // default.
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Also reached when the package lookup fails, so callers always get a non-null channel.
        return DEFAULT_CHANNEL;
    }

    public static boolean isHuaweiChannel(Context context) {
        return CHANNEL_HUAWEI.equals(getChannel(context));
    }

    public static boolean isXiaomiChannel(Context context) {
        return CHANNEL_XIAOMI.equals(getChannel(context));
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected, for example one still connecting, counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", another type name in lower case ("unknown" when it has none), or "none"
     * without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String typeName = info.getTypeName();
        // The type name is lower-cased, so for example "WIFI" becomes "wifi" and "MOBILE" becomes
        // "mobile".
        return typeName == null ? "unknown" : typeName.toLowerCase();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is missing or there is no active network; both
        // callers treat that as no connection.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
