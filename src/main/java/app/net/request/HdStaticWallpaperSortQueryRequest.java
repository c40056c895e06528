/*
 * Request for the "wallpaper/hd/static/sort/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 高清静态壁纸分类
 */
public final class HdStaticWallpaperSortQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/hd/static/sort/query";
    }
}
