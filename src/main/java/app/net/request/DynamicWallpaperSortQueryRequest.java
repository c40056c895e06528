/*
 * Request for the "wallpaper/dynamic/sort/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 动态壁纸分类
 */
public final class DynamicWallpaperSortQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/dynamic/sort/query";
    }
}
