/*
 * Request for the "theme/icon/res/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 查询图标分页
 */
public final class ThemeIconResQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "theme/icon/res/query";
    }
}
