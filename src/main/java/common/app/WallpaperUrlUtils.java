/*
 * Keeps a history of wallpaper urls in preferences. recordWallpaperUse reads the stored JSON array
 * and rebuilds it with the new url first, followed by the older entries minus any copy of that
 * url, up to 50 in total. It then writes the result back. The method is synchronized on the class,
 * so two concurrent calls cannot both read the same old list and lose one record.
 */
package common.app;

import android.content.Context;

import com.common.util.StringUtils;
import com.common.util.prefs.PreferenceUtils;
import com.sytenia.metawp.app.AppApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 壁纸使用记录：最近设置过的壁纸地址（最新在前，去重，最多 50 条），
 * 以 JSON 数组保存在 PreferenceUtils 的 "wallpaper_use_records" 键下。
 */
public final class WallpaperUrlUtils {

    public static final String KEY_USE_RECORDS = "wallpaper_use_records";
    private static final int MAX_RECORDS = 50;

    private WallpaperUrlUtils() {
    }

    /**
     * Puts the url first in the use records; an empty url is ignored.
     */
    public static synchronized void recordWallpaperUse(String url) {
        Context context = AppApplication.getContext();
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        JSONArray records;
        try {
            // A missing key reads as an empty array. Stored text that is not valid JSON is
            // replaced with an empty history.
            records = new JSONArray(PreferenceUtils.getString(context, KEY_USE_RECORDS, "[]"));
        } catch (JSONException e) {
            records = new JSONArray();
        }
        JSONArray updated = new JSONArray();
        updated.put(url);
        // For example, stored [b, a, c] with a recorded becomes [a, b, c]. If 50 entries are
        // stored and the url is new, the result is the url plus the first 49, so the oldest entry
        // is dropped.
        for (int i = 0; i < records.length() && updated.length() < MAX_RECORDS; i++) {
            // Missing entries come back as null and are skipped.
            String old = records.optString(i, null);
            if (old != null && !old.equals(url)) {
                updated.put(old);
            }
        }
        PreferenceUtils.putString(context, KEY_USE_RECORDS, updated.toString());
    }
}
