/*
 * Request for the "user/logoffAccount" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 注销账号
 */
public final class LogoffAccountRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "user/logoffAccount";
    }
}
