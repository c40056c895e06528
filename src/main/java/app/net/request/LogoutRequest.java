/*
 * Request for the "user/logout" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 退出登录
 */
public final class LogoutRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "user/logout";
    }
}
