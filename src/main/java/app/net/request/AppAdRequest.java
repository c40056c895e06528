/*
 * Request for the "app/getAd" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取广告
 */
public final class AppAdRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "app/getAd";
    }
}
