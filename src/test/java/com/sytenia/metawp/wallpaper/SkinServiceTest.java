/*
 * Tests the skin feature from the preview's skin button, through the permission dialog, to
 * ForegroundService. It also tests the overlay window the service shows while a given package is
 * in front. Usage events are added through the UsageStatsManager shadow, overlay permission
 * through ShadowSettings and usage access through AppOpsManager. Overlays are counted from the
 * views ShadowWindowManagerImpl holds. SkinConfig is passed as JSON in the "float_res_mmap_id"
 * MMKV store under TAG, and tearDown dismisses the EasyFloat window with that tag and stops the
 * server.
 */
package com.sytenia.metawp.wallpaper;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzf.easyfloat.EasyFloat;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.service.ForegroundService;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.metawp.widget.MyJzvdStd;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.skin.SkinConfig;
import cn.jzvd.Jzvd;
import e.core.util.file.PathConfig;
import server.LocalServer;

/** The skin: the preview's skin button writes the config and starts the service, which shows it over WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SkinServiceTest {

    /**
     * Serves both as the MMKV key of the config and as the EasyFloat tag of the overlay.
     */
    private static final String TAG = "type_skin_res_json";
    private String base;

    @Before
    public void setUp() throws Exception {
        base = LocalServer.start();
    }

    @After
    public void tearDown() {
        EasyFloat.dismiss(TAG);
        LocalServer.stop();
    }

    private static void toFront(Context context, String packageName, long time) {
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // The tests show the service's overlay follows the latest of these foreground events.
        shadowOf(usage).addEvent(packageName, time, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** Opens the preview of one picture and taps its skin button (unlocking it first by a share choice). */
    private ScrollWallpaperActivity openAndTapSkin(String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Parcelable> list = new ArrayList<>();
        list.add(new Gson().fromJson("{id:'31', name:'海', url:'" + url + "', imageUrl:'" + url + "'}",
                WallpaperBean.class));
        Intent intent = new Intent(app, ScrollWallpaperActivity.class)
                .putParcelableArrayListExtra(ScrollWallpaperActivity.EXTRA_WALLPAPER_LIST, list);
        ScrollWallpaperActivity activity = Robolectric.buildActivity(ScrollWallpaperActivity.class, intent).setup().get();
        RecyclerView pages = activity.findViewById(R.id.rv_tiktok);
        waitFor(() -> pages.getChildAt(0) != null
                && ((ImageView) pages.getChildAt(0).findViewById(R.id.iv_wallpaper)).getDrawable() != null);
        View skin = pages.getChildAt(0).findViewById(R.id.tv_skin);
        // The first tap shows the unlock dialog; choosing tv_unlock_qq there unlocks the item, so
        // the second tap goes on to the skin itself.
        skin.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unlock_qq).performClick();
        skin.performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void missingPermissionsOpenTheirSettingsAndConfirmApplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScrollWallpaperActivity activity = openAndTapSkin(base + "files/wp_blue.png");
        // Overlay and usage access are not granted yet, so the tap shows the permission dialog and
        // starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each switch paired with the request code its settings screen must be started with: 10,
        // 20 and 50.
        int[][] switches = {{R.id.sb_notification_switch, 10}, {R.id.sb_window_switch, 20}, {R.id.sb_usage_switch, 50}};
        Intent windowSettings = null;
        for (int[] s : switches) {
            dialog.findViewById(s[0]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(s[1], started.requestCode);
            if (s[1] == 20) {
                // Kept so a result can be delivered for the overlay request.
                windowSettings = started.intent;
            }
        }
        // overlay and usage access granted in the settings: the switches follow, confirm applies
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Result code 0 is delivered for request 20; the switch is still checked afterwards, so
        // the dialog reads the permission state and not the result code.
        shadowOf(activity).receiveResult(windowSettings, 0, null);
        ShadowLooper.idleMainLooper();
        assertTrue(((CompoundButton) dialog.findViewById(R.id.sb_window_switch)).isChecked());
        dialog.findViewById(R.id.btn_permission_submit).performClick();
        // Once every permission is granted, confirm starts ForegroundService.
        assertEquals(ForegroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void skinWrittenByThePreviewShowsOverWeChatAndHidesOtherwise() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions granted first, so the skin tap starts the service with no dialog.
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);

        String url = base + "files/wp_blue.png";
        openAndTapSkin(url);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        SkinConfig config = new Gson().fromJson(
                MMKV.mmkvWithID("float_res_mmap_id").getString(TAG, "{}"), SkinConfig.class);
        // The config the preview wrote names the picture's URL and is enabled.
        assertEquals(url, config.getResource());
        assertTrue(config.isShowEnabled());

        ServiceController<ForegroundService> service =
                Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        try {
            // Event times rise from now-2000 to now-1000 to now-500, so each new event is the
            // latest one.
            long now = System.currentTimeMillis();
            toFront(app, "com.tencent.mm", now - 2000);
            waitFor(() -> overlayWindows(app) == 1);
            toFront(app, "com.android.launcher3", now - 1000);
            waitFor(() -> overlayWindows(app) == 0);
            // shown again over WeChat, the overlay goes with the service
            toFront(app, "com.tencent.mm", now - 500);
            waitFor(() -> overlayWindows(app) == 1);
        } finally {
            // Destroyed in finally, so the overlay is removed even when a wait fails.
            service.destroy();
        }
        // Destroying the service removes its overlay.
        waitFor(() -> overlayWindows(app) == 0);
    }

    /** The overlay windows (the skin's) on the screen now. */
    private static int overlayWindows(Context context) {
        int count = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(
                context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows are counted; other windows are left out.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                count++;
            }
        }
        return count;
    }

    /** Whether the newest overlay window plays this file. */
    private static boolean newestWindowPlays(Context context, File file) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view in the list is taken as the newest; an empty list gives false.
        MyJzvdStd video = views.isEmpty() ? null : views.get(views.size() - 1).findViewById(R.id.video_std);
        // String.valueOf makes a null URL compare as "null" rather than throw.
        return video != null && video.jzDataSource != null
                && file.getAbsolutePath().equals(String.valueOf(video.jzDataSource.getCurrentUrl()));
    }

    @Test
    public void skinVideoIsDownloadedOnceThenPlayedFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        SkinConfig config = new SkinConfig();
        config.setResource(base + "files/dynamic.mp4");
        config.setAlpha(1f);
        config.setShowEnabled(true);
        // The config is written directly, without the preview, and points at the video.
        MMKV.mmkvWithID("float_res_mmap_id").encode(TAG, new Gson().toJson(config));
        File cached = new File(PathConfig.CACHE_DIR, "dynamic.mp4");
        // Deleted so the first show has to download the file.
        cached.delete();

        ServiceController<ForegroundService> service =
                Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        try {
            toFront(app, "com.tencent.mm", System.currentTimeMillis() - 2000);
            waitFor(() -> newestWindowPlays(app, cached));
            assertTrue(cached.length() > 0);

            // shown again with the server gone: the cached file plays, untouched
            cached.setLastModified(1_000_000L);
            LocalServer.stop();
            // The server is gone and the overlay closed, so showing it again can only use the
            // cached file.
            EasyFloat.dismiss(TAG);
            waitFor(() -> overlayWindows(app) == 0);
            // The package is still in front, so the service shows the overlay again.
            waitFor(() -> newestWindowPlays(app, cached));
            assertEquals(1_000_000L, cached.lastModified());
        } finally {
            service.destroy();
        }
        // the overlay's video goes with the service
        assertNull(Jzvd.CURRENT_JZVD);
    }
}
