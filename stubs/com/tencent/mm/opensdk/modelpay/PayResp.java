/*
 * Stand-in for the WeChat open SDK's PayResp (billing; the served SDK cannot load on the JVM, see
 * WXAPIFactory): the answer to a PayReq. See README, "Stand-ins".
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    /** getType() of a WeChat Pay answer. */
    public static final int TYPE_PAY = 5;

    @Override
    public int getType() {
        return TYPE_PAY;
    }
}
