/*
 * Request for the "pay/rights/update" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 更新权益
 */
public final class PayRightsUpdateRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "pay/rights/update";
    }
}
