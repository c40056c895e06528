/*
 * Holds one public, mutable integer wallpaper type, set by the constructor.
 */
package app.analytics;

public class WallpaperSelection {
    public int wallpaperType;

    public WallpaperSelection(int wallpaperType) {
        this.wallpaperType = wallpaperType;
    }
}
