/*
 * Request to "user/password" with phone, password and code fields, which the HTTP library reads as
 * parameters.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 重置密码
 */
public final class ResetPasswordRequest implements IRequestApi
{
    private String phone;
    private String password;
    private String code;

    /**
     * Setters return this for chaining, and a field left unset stays null.
     */
    public ResetPasswordRequest setCode(String code)
    {
        this.code = code;
        return this;
    }

    public ResetPasswordRequest setPassword(String password)
    {
        this.password = password;
        return this;
    }

    public ResetPasswordRequest setPhone(String phone)
    {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi()
    {
        return "user/password";
    }
}
