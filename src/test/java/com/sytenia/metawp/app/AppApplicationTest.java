/*
 * Checks that creating the application while the local server runs stores the server's own-ad list
 * in the appInfo MMKV instance. The server starts in @BeforeClass because the runner creates the
 * application before the test method runs.
 */
package com.sytenia.metawp.app;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.LocalServer;

/** The start fetches the own-ad list once into MMKV "appInfo"/"appAd" (read by the exit dialog and the Mine page). */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the application is created, so its start-up request reaches the local server.
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void startFetchesTheOwnAds() throws Exception {
        MMKV store = MMKV.mmkvWithID("appInfo");
        // The fetch finishes off the main thread, so the test polls until the value is no longer
        // the empty default.
        waitFor(() -> !store.getString("appAd", "").isEmpty());
        String appAd = store.getString("appAd", "");
        // The stored string doubles as the failure message, so a mismatch prints what was actually
        // saved.
        assertTrue(appAd, appAd.contains("com.example.notes") && appAd.contains("\"exit\":1"));
    }
}
