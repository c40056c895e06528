/*
 * Request for the "wallpaper/static/sort/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 静态壁纸分类
 */
public final class StaticWallpaperSortQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/static/sort/query";
    }
}
