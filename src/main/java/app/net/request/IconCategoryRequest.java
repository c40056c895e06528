/*
 * Request for the "icon/category" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 图标分类
 */
public final class IconCategoryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "icon/category";
    }
}
