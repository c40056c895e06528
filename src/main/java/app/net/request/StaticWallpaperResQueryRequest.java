/*
 * Request for the "wallpaper/static/res/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 静态壁纸列表
 */
public final class StaticWallpaperResQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/static/res/query";
    }
}
