/*
 * Request for the "icon/extraIconPackRes" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 扩展图标包
 */
public final class ExtraIconPackResRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "icon/extraIconPackRes";
    }
}
