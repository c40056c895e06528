/*
 * Request to "user/phone" with phone, code and preCode fields, which the HTTP library reads as
 * parameters when the request is built.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 修改手机号
 */
public final class ChangePhoneRequest implements IRequestApi
{
    private String phone;
    private String code;
    private String preCode;

    /**
     * Each setter returns this so calls chain, and a field left unset stays null.
     */
    public ChangePhoneRequest setCode(String code)
    {
        this.code = code;
        return this;
    }

    public ChangePhoneRequest setPhone(String phone)
    {
        this.phone = phone;
        return this;
    }

    public ChangePhoneRequest setPreCode(String preCode)
    {
        this.preCode = preCode;
        return this;
    }

    @Override
    public String getApi()
    {
        return "user/phone";
    }
}
