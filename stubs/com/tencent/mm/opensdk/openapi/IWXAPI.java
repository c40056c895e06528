/*
 * Stand-in for the WeChat open SDK's IWXAPI (billing; the served SDK cannot load on the JVM, see
 * WXAPIFactory); made by WXAPIFactory.createWXAPI. See WXAPIFactory for its answers and README,
 * "Stand-ins".
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /**
     * Hands the request to WeChat.
     *
     * @return whether it was sent; a result, if any, comes later to the app's entry activity
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads the result WeChat started the app's entry activity with and hands it to the handler.
     *
     * @return whether the intent carried a WeChat result
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
