/*
 * Request to "code/get" with one phone field, set through a setter that returns this for chaining.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 发送验证码
 */
public final class GetCodeRequest implements IRequestApi
{
    private String phone;

    public GetCodeRequest setPhone(String phone)
    {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi()
    {
        return "code/get";
    }
}
