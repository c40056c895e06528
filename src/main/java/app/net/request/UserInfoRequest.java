/*
 * Request for the "user/info" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取用户信息
 */
public final class UserInfoRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "user/info";
    }
}
