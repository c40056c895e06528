/*
 * Request for the "app/update" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 升级
 */
public final class AppUpdateRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "app/update";
    }
}
