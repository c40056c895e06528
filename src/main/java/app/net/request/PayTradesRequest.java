/*
 * Request for the "pay/trades" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 交易
 */
public final class PayTradesRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "pay/trades";
    }
}
