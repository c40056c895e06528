/*
 * Request for the "ai/t2i/task" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 提交任务
 */
public class TextToImageTaskRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "ai/t2i/task";
    }
}
