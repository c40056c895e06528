/*
 * Request for the "ai/t2i/style" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 风格
 */
public class TextToImageStyleRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "ai/t2i/style";
    }
}
