/*
 * Stand-in for the WeChat open SDK's BaseResp (billing; the served SDK cannot load on the JVM, see
 * WXAPIFactory): the common type of the results WeChat hands back to the app's entry activity
 * through IWXAPI.handleIntent. See README, "Stand-ins".
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * The WeChat SDK keeps ERR_USER_CANCEL in the nested interface BaseResp.ErrCode, while this stub
 * puts it on BaseResp itself.
 */
public abstract class BaseResp {
    /** errCode of a request the user cancelled. */
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;

    /** The kind of request answered (5: WeChat Pay). */
    public abstract int getType();
}
