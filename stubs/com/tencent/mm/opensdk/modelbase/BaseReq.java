/*
 * Stand-in for the WeChat open SDK's BaseReq (billing / mini-program launch, not served): the
 * common type of the requests handed to IWXAPI.sendReq. See README, "Stand-ins".
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
