/*
 * Mutable holder for one ad's data: its channel, package name, image URL, deeplink, description
 * and intro text, plus two int settings. Each field is set and read through its own accessor, with
 * no checks.
 */
package wallpaper.model;

import androidx.annotation.NonNull;

public class AdInfo {
    /**
     * exit and orientation are primitive ints, so they read as 0 when never set, while the String
     * fields read as null.
     */
    private int exit;
    private int orientation;
    private String channel;
    private String packageName;
    private String adImageUrl;
    private String adDeeplink;
    private String adDesc;
    private String adIntro;

    public String getAdDeeplink() {
        return adDeeplink;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdIntro() {
        return adIntro;
    }

    public String getChannel() {
        return channel;
    }

    public int getExit() {
        return exit;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAdDeeplink(String adDeeplink) {
        this.adDeeplink = adDeeplink;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setAdIntro(String adIntro) {
        this.adIntro = adIntro;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExit(int exit) {
        this.exit = exit;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @NonNull
    @Override
    public String toString() {
        return "";
    }
}
