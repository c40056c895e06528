/*
 * Request for the "wallpaper/static/res/update" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 更新静态壁纸
 */
public final class StaticWallpaperResUpdateRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/static/res/update";
    }
}
