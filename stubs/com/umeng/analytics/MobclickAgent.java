/*
 * Stand-in for Umeng analytics (an analytics service, not served): records the events it is
 * given in memory and logs them. See README, "Stand-ins".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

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
        EVENTS.add(event);
        Log.i("MobclickAgent", event);
    }
}
