/*
 * Resolves a qwallet<QQ_APPID>://pay view intent through the manifest and checks that it reaches
 * CallbackActivity. The test then launches the activity with that intent and collects what it
 * posts on the default EventBus. Results records every TypedResult. It is registered before the
 * activity is built, because the post happens during setup. It is unregistered in finally, so a
 * failed assertion leaves no subscriber on the shared bus.
 */
package com.sytenia.metawp.qqapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.analytics.TypedResult;

/** The QQ wallet result page: reads QQ_APPID from the manifest, passes the result on, closes. */
@RunWith(RobolectricTestRunner.class)
public class CallbackActivityTest {

    public static class Results {
        final List<TypedResult> received = new ArrayList<>();

        @Subscribe
        public void onResult(TypedResult result) {
            received.add(result);
        }
    }

    @Test
    public void postsTheWalletResultAndFinishes() throws Exception {
        // the manifest routes qwallet<QQ_APPID>:// here
        Application app = RuntimeEnvironment.getApplication();
        // The scheme is built from the manifest meta-data, so it follows whatever value the build
        // puts there.
        Object qqAppId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.get("QQ_APPID");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qwallet" + qqAppId + "://pay"));
        // Resolving with MATCH_DEFAULT_ONLY checks that the manifest's intent filter, not an
        // explicit component, routes the URI to this activity.
        assertEquals(CallbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            // By the time setup returns, the activity has already posted its result and asked to
            // finish.
            CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class, intent).setup().get();

            // Exactly one event, so the result is posted once per launch.
            assertEquals(1, results.received.size());
            assertEquals(2009, results.received.get(0).getType());
            assertEquals(OpenApiFactory.RET_CODE_CANCELLED, results.received.get(0).getRetCode());
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }
}
