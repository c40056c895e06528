/*
 * Request for the "pay/rights" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 查询权益
 */
public final class PayRightsRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "pay/rights";
    }
}
