/*
 * Request for the "news/res/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 新闻列表
 */
public final class NewsResQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "news/res/query";
    }
}
