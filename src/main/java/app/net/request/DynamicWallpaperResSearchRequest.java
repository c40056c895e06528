/*
 * Request for the "wallpaper/dynamic/res/search" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 动态壁纸搜索
 */
public final class DynamicWallpaperResSearchRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/dynamic/res/search";
    }
}
