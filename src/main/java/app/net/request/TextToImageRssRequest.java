/*
 * Request for the "ai/t2i/rss" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : Rss
 */
public class TextToImageRssRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "ai/t2i/rss";
    }
}
