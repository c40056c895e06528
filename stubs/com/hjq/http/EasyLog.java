/*
 * Stand-in for EasyHttp (not served): a small working replacement over OkHttp, written from the
 * app's callers. See README, "Stand-ins".
 */
package com.hjq.http;

import android.util.Log;

public final class EasyLog {
    public static void json(String json) {
        Log.d("EasyHttp", String.valueOf(json));
    }
}
