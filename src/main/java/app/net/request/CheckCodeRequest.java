/*
 * Request to "code/checkout" with phone and code fields, which the HTTP library reads as
 * parameters.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 校验验证码
 */
public final class CheckCodeRequest implements IRequestApi
{
    private String phone;
    private String code;

    /**
     * Setters return this so both values can be set in one chain.
     */
    public CheckCodeRequest setCode(String code)
    {
        this.code = code;
        return this;
    }

    public CheckCodeRequest setPhone(String phone)
    {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi()
    {
        return "code/checkout";
    }
}
