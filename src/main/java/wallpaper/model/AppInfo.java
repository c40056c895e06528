/*
 * Mutable record of one app entry: download count, icon, name, package name and URL, each with a
 * plain getter and setter.
 */
package wallpaper.model;

public class AppInfo {
    /**
     * A primitive int, so an unset count reads 0, while the String fields read null.
     */
    private int downloads;
    private String icon;
    private String name;
    private String packageName;
    private String url;

    public int getDownloads() {
        return downloads;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
