/*
 * Plain data pair of a wallpaper name and an integer type code; both fields are public and
 * mutable.
 */
package app.analytics;

public class NamedWallpaper {
    public String name;

    public int wallpaperType;

    public NamedWallpaper(String name, int wallpaperType) {
        this.name = name;
        this.wallpaperType = wallpaperType;
    }
}
