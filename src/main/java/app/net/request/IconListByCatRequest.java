/*
 * Request for the "find/iconListByCat" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 查询分类列表
 */
public final class IconListByCatRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "find/iconListByCat";
    }
}
