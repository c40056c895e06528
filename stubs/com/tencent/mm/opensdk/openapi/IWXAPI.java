/*
 * Stand-in for the WeChat open SDK's IWXAPI (billing, not served); made by
 * WXAPIFactory.createWXAPI. See WXAPIFactory for its answers and README, "Stand-ins".
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Whether WeChat is installed. */
    boolean isWXAppInstalled();

    /**
     * Hands the request to WeChat.
     *
     * @return whether it was sent; a result, if any, comes later to the app's entry activity
     */
    boolean sendReq(BaseReq req);
}
