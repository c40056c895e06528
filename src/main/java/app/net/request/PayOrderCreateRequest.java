/*
 * Request for the "pay/order/create" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 创建订单
 */
public final class PayOrderCreateRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "pay/order/create";
    }
}
