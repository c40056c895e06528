/*
 * Request for the "material/note/sort/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 素材笔记分类
 */
public final class MaterialNoteSortQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "material/note/sort/query";
    }
}
