/*
 * Request for the "material/note/res/query" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 素材笔记列表
 */
public final class MaterialNoteResQueryRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "material/note/res/query";
    }
}
