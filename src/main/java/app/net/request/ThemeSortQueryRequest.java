/*
 * Request for the "theme/sort/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 主题分类
 */
public final class ThemeSortQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "theme/sort/query";
    }
}
