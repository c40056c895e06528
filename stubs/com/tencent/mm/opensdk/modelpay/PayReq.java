/*
 * Stand-in for the WeChat open SDK's PayReq (billing; the served SDK cannot load on the JVM, see
 * WXAPIFactory): the WeChat Pay request the app fills from its server's pay params. See README,
 * "Stand-ins".
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
