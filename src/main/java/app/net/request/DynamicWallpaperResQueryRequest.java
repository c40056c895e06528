/*
 * Request for the "wallpaper/dynamic/res/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 动态壁纸列表
 */
public final class DynamicWallpaperResQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/dynamic/res/query";
    }
}
