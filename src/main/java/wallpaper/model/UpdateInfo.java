/*
 * Immutable update details parsed from JSON by fromJson: app, channel, a force flag, md5, download
 * URL, version and content text. All fields are final and set only in the constructor, so nothing
 * changes after parsing.
 */
package wallpaper.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

// 版本更新数据
public class UpdateInfo {
    private final String app;
    private final String channel;
    private final int force;
    private final String md5;
    private final String url;
    private final String version;
    private final String content;

    public UpdateInfo(String app, String channel, int force, String md5, String url, String version, String content) {
        this.app = app;
        this.channel = channel;
        this.force = force;
        this.md5 = md5;
        this.url = url;
        this.version = version;
        this.content = content;
    }

    public String getApp() {
        return app;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only the exact value 1 means forced. A value of 0 or 2, or a missing key, gives false.
     */
    public boolean isForce() {
        return force == 1;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Reads the version from the key v, not version. Missing string keys become empty strings and
     * a missing force becomes 0. Text that is not a JSON object returns null.
     */
    public static UpdateInfo fromJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String app = jsonObject.optString("app", "");
            String channel = jsonObject.optString("channel", "");
            int force = jsonObject.optInt("force");
            String md5 = jsonObject.optString("md5", "");
            String url = jsonObject.optString("url", "");
            String version = jsonObject.optString("v", "");
            String content = jsonObject.optString("content", "");

            return new UpdateInfo(app, channel, force, md5, url, version, content);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Leaves every field out and returns the empty string.
     */
    @NonNull
    @Override
    public String toString() {
        return "";
    }
}
