/*
 * Request for the "pay/commodities" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 商品
 */
public final class PayCommoditiesRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "pay/commodities";
    }
}
