/*
 * Request for the "app/config" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 应用配置
 */
public final class AppConfigRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "app/config";
    }
}
