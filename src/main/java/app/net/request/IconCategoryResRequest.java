/*
 * Request for the "icon/categoryRes" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 图标分类列表
 */
public final class IconCategoryResRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "icon/categoryRes";
    }
}
