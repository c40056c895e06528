/*
 * Its API path is empty, so a request goes to the server's base address.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 默认
 */
public final class DefaultRequest implements IRequestApi
{

    @Override
    public String getApi()
    {
        return "";
    }
}
