/*
 * Request to "user/register" with phone, password and code fields, which the HTTP library reads as
 * parameters.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 注册
 */
public final class RegisterRequest implements IRequestApi
{
    private String phone;
    private String password;
    private String code;

    /**
     * Each setter returns this so the three values can be set in one chained call.
     */
    public RegisterRequest setCode(String code)
    {
        this.code = code;
        return this;
    }

    public RegisterRequest setPassword(String password)
    {
        this.password = password;
        return this;
    }

    public RegisterRequest setPhone(String phone)
    {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi()
    {
        return "user/register";
    }
}
