/*
 * Request for the "wallpaper/hd/static/res/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 高清静态壁纸列表
 */
public final class HdStaticWallpaperResQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/hd/static/res/query";
    }
}
