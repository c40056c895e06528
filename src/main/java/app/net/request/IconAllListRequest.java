/*
 * Request for the "find/iconAllList" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 查询全部列表
 */
public final class IconAllListRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "find/iconAllList";
    }
}
