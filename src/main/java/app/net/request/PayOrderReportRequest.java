/*
 * Request for the "pay/order/report" path, which declares no fields of its own.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 订单上报
 */
public final class PayOrderReportRequest implements IRequestApi
{
    @Override
    public String getApi()
    {
        return "pay/order/report";
    }
}
