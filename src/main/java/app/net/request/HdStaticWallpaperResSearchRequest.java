/*
 * Request for the "wallpaper/hd/static/res/search" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 高清静态壁纸搜索
 */
public final class HdStaticWallpaperResSearchRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/hd/static/res/search";
    }
}
