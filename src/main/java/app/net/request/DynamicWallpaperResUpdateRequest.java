/*
 * Request for the "wallpaper/dynamic/res/update" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 更新动态壁纸
 */
public final class DynamicWallpaperResUpdateRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "wallpaper/dynamic/res/update";
    }
}
