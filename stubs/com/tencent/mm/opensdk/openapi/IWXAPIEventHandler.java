/*
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler (billing; the served SDK cannot load on the
 * JVM, see WXAPIFactory): what IWXAPI.handleIntent hands WeChat's requests and answers to. See
 * README, "Stand-ins".
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
