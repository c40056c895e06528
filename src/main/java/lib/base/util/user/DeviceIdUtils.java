/*
 * Keeps the account's token, uid, profile JSON, logged-in flag and VIP flag in PreferenceUtils.
 * Being logged in needs both a non-empty token and a true flag. getUnionId and isVip read as empty
 * or false whenever that check fails, so clearing either the token or the flag hides the stored
 * uid and VIP mark without deleting them.
 */
package lib.base.util.user;

import android.content.Context;

import com.common.util.StringUtils;
import com.common.util.prefs.PreferenceUtils;

/**
 * 账号信息存储：token、uid、用户信息（"user_login_info"）、登录状态和会员标记，
 * 都保存在 PreferenceUtils 的同一个存储里。
 */
public final class DeviceIdUtils {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";
    /** The UserProfile JSON that login writes and MineFragment/PayActivity read. */
    private static final String KEY_USER_INFO = "user_login_info";
    private static final String KEY_LOGGED_IN = "is_logged_in";
    private static final String KEY_VIP = "is_vip";

    private DeviceIdUtils() {
    }

    /**
     * Stores the app token of the login. A non-empty token marks the account logged in, an empty
     * one logged out.
     */
    public static void setToken(Context context, String token) {
        PreferenceUtils.putString(context, KEY_TOKEN, token);
        // The flag follows the token here, but setLoggedIn can change it later, and calling
        // setToken again overrides that change.
        PreferenceUtils.putBoolean(context, KEY_LOGGED_IN, StringUtils.isNotEmpty(token));
    }

    public static String getToken(Context context) {
        return PreferenceUtils.getString(context, KEY_TOKEN, "");
    }

    public static void saveUid(Context context, String uid) {
        PreferenceUtils.putString(context, KEY_UID, uid);
    }

    /**
     * The account id the server keys rights and creations by: the uid issued at login, or an
     * empty string while logged out.
     */
    public static String getUnionId(Context context) {
        if (!isLoggedIn(context)) {
            return "";
        }
        return PreferenceUtils.getString(context, KEY_UID, "");
    }

    public static void setUserInfo(Context context, String userInfoJson) {
        PreferenceUtils.putString(context, KEY_USER_INFO, userInfoJson);
    }

    /**
     * false logs the account out while keeping the token. true has no effect without a stored
     * token, for example after setToken with an empty string.
     */
    public static void setLoggedIn(Context context, boolean loggedIn) {
        PreferenceUtils.putBoolean(context, KEY_LOGGED_IN, loggedIn);
    }

    /**
     * Logged in while a token is stored and the flag has not been cleared.
     */
    public static boolean isLoggedIn(Context context) {
        // Example: setToken("abc") followed by setLoggedIn(false) gives false, and getUnionId then
        // returns an empty string even though a uid is saved.
        return StringUtils.isNotEmpty(getToken(context))
                && PreferenceUtils.getBoolean(context, KEY_LOGGED_IN, false);
    }

    public static void setVip(Context context, boolean vip) {
        PreferenceUtils.putBoolean(context, KEY_VIP, vip);
    }

    /**
     * The VIP mark of the logged-in account; false while logged out or when none is stored.
     */
    public static boolean isVip(Context context) {
        return isLoggedIn(context) && PreferenceUtils.getBoolean(context, KEY_VIP, false);
    }
}
