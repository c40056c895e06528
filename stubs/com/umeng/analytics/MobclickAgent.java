/*
 * Stand-in for Umeng analytics (an analytics service): logs the events it is given. The served
 * SDK, com.umeng.umsdk:common:9.8.9, cannot load on the JVM: its classes are class file version 51
 * without StackMapTable frames (Android's dexer needs none), and Java 17 rejects them:
 * "java.lang.VerifyError: Expecting a stackmap frame at branch target 117"
 * (MobclickAgent.onEventValue). See README, "Stand-ins".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + " : " + label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        record(eventId + " " + params);
    }

    private static void record(String event) {
        // The SDK stores events and uploads them to Umeng, but this stub only writes them to the
        // log.
        Log.i("MobclickAgent", event);
    }
}
