/*
 * Request to "update/image" with one File field, set through a setter that returns this for
 * chaining.
 */
package app.net.request;

import java.io.File;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 上传图片
 */
public final class UpdateImageRequest implements IRequestApi
{
    private File image;

    public UpdateImageRequest setImage(File image)
    {
        this.image = image;
        return this;
    }

    @Override
    public String getApi()
    {
        return "update/image";
    }
}
