/*
 * Stand-in for the WeChat open SDK's BaseReq (billing; the served SDK cannot load on the JVM, see
 * WXAPIFactory): the common type of the requests handed to IWXAPI.sendReq. See README, "Stand-ins".
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
