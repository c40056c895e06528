/*
 * Request for the "theme/res/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 主题列表
 */
public final class ThemeResQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "theme/res/query";
    }
}
