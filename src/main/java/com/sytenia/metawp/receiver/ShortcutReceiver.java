/*
 * Listens for broadcasts with action "action_create_app_shortcut". When the "app_name" extra is
 * non-empty, it posts an empty Reserved event on EventBus; the name itself is not sent on.
 */
package com.sytenia.metawp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.analytics.Reserved;

import org.greenrobot.eventbus.EventBus;

public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("action_create_app_shortcut".equals(intent.getAction())) {
            final String appName = intent.getStringExtra("app_name");
            if (TextUtils.isEmpty(appName)) {
                return;
            }
            EventBus.getDefault().post(new Reserved());
        }
    }

}
