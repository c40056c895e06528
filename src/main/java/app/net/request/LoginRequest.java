/*
 * Request to "user/login" with phone and password fields, which the HTTP library reads as
 * parameters.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 登录
 */
public final class LoginRequest implements IRequestApi
{
    private String phone;
    private String password;

    /**
     * Setters return this so both values can be set in one chain.
     */
    public LoginRequest setPassword(String password)
    {
        this.password = password;
        return this;
    }

    public LoginRequest setPhone(String phone)
    {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi()
    {
        return "user/login";
    }
}
