/*
 * Stand-in for the WeChat open SDK's WXLaunchMiniProgram (not served): the request that opens a
 * WeChat mini program. See README, "Stand-ins".
 */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {

    public static class Req extends BaseReq {
        /** miniprogramType of the released mini program. */
        public static final int MINIPROGRAM_TYPE_RELEASE = 0;

        /** The mini program's original id. */
        public String userName;
        /** The page path to open, may carry parameters. */
        public String path;
        public int miniprogramType = MINIPROGRAM_TYPE_RELEASE;
    }
}
