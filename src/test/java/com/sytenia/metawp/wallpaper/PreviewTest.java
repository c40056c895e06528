/*
 * Opens ScrollWallpaperActivity with one WallpaperBean or DynamicWallpaperBean parsed from JSON,
 * where "BASE/" is replaced with LocalServer's address. The tests check the download into
 * PathConfig.CACHE_DIR, setting a static wallpaper for home, lock or both, and unlocking a paid
 * item through a rewarded ad. They also check the live-wallpaper chooser and what its result
 * stores. RecordingWallpaperManager records the wallpapers set. tearDown clears it, turns the ad
 * reward off and stops the server.
 */
package com.sytenia.metawp.wallpaper;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.base.AppAdapter;
import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.DynamicWallpaperBean;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.wallpaper.service.LiveWallpaperService;
import com.sytenia.metawp.wallpaper.service.SpareLiveWallpaperService;
import com.common.util.prefs.PreferenceUtils;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import e.core.util.file.PathConfig;
import server.LocalServer;

/** Full-screen preview: download and show, set as static wallpaper, unlock, live-wallpaper result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWallpaperManager.class)
public class PreviewTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        base = LocalServer.start();
    }

    @After
    public void tearDown() {
        RecordingWallpaperManager.reset();
        // The reward switch is static; left on, it would unlock paid items in later tests.
        TTMediationRewardVideoAdLoader.setTestReward(false);
        LocalServer.stop();
    }


    private <T extends Parcelable> ScrollWallpaperActivity open(String json, Class<T> type) {
        ArrayList<Parcelable> list = new ArrayList<>();
        // With base ending in "/", "BASE/files/wp_red.png" becomes base + "files/wp_red.png".
        list.add(new Gson().fromJson(json.replace("BASE/", base), type));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrollWallpaperActivity.class)
                .putParcelableArrayListExtra(ScrollWallpaperActivity.EXTRA_WALLPAPER_LIST, list);
        return Robolectric.buildActivity(ScrollWallpaperActivity.class, intent).setup().get();
    }

    private static View item(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_tiktok);
        // The first row of the pager, or null until the RecyclerView has laid it out.
        return list.getChildAt(0);
    }

    private ScrollWallpaperActivity openShown(String id, boolean paid) throws InterruptedException {
        ScrollWallpaperActivity activity = open("{id:'" + id + "', name:'晚霞', url:'BASE/files/wp_red.png',"
                + " imageUrl:'BASE/files/wp_red.png', payRequired:" + paid + "}", WallpaperBean.class);
        // Waits for the row and for its image to finish loading from the server.
        waitFor(() -> item(activity) != null
                && ((ImageView) item(activity).findViewById(R.id.iv_wallpaper)).getDrawable() != null);
        return activity;
    }

    @Test
    public void previewDownloadsTheItemAndSetsItOnHomeLockOrBoth() throws Exception {
        File cache = new File(PathConfig.CACHE_DIR, "wp_red.png");
        // Deleted so the wait below shows the preview itself downloads the file.
        cache.delete();
        // Each case pairs a list position with the flag expected to be set; -1 means both flags.
        int[][] cases = {{0, WallpaperManager.FLAG_SYSTEM}, {1, WallpaperManager.FLAG_LOCK}, {2, -1}};
        for (int[] c : cases) {
            // Each case opens its own activity; after the first the file is already cached, so the
            // length wait passes at once.
            ScrollWallpaperActivity activity = openShown("2", false);
            waitFor(() -> cache.length() > 0);
            // A static item keeps the video player hidden.
            assertEquals(View.GONE, item(activity).findViewById(R.id.video_std).getVisibility());
            // Cleared after opening, so only this case's choice is recorded.
            RecordingWallpaperManager.reset();
            item(activity).findViewById(R.id.btn_wallpaper_setter).performClick();
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView choices = dialog.findViewById(R.id.lv_list_list);
            choices.performItemClick(null, c[0], c[0]);
            if (c[1] == -1) {
                // Both flags set means two entries in BITMAPS.
                waitFor(() -> RecordingWallpaperManager.BITMAPS.size() == 2);
            } else {
                // The flag not chosen must stay unset.
                int other = c[1] == WallpaperManager.FLAG_SYSTEM ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM;
                waitFor(() -> RecordingWallpaperManager.BITMAPS.containsKey(c[1]));
                assertNull(RecordingWallpaperManager.BITMAPS.get(other));
            }
            // Finished before the next case opens another activity.
            activity.finish();
        }
    }

    @Test
    public void paidWallpaperStaysLockedUntilUnlocked() throws Exception {
        ScrollWallpaperActivity activity = openShown("paid-7", true);
        View setter = item(activity).findViewById(R.id.btn_wallpaper_setter);
        setter.performClick();
        ShadowLooper.idleMainLooper();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // The unlock dialog is recognised by its watch-ad button.
        assertNotNull(unlock.findViewById(R.id.tv_unlock_watch_ad));
        // the stand-in ad gives no reward: still locked, the unlock dialog comes again
        unlock.findViewById(R.id.tv_unlock_watch_ad).performClick();
        ShadowLooper.idleMainLooper();
        setter.performClick();
        ShadowLooper.idleMainLooper();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(again.findViewById(R.id.tv_unlock_watch_ad));
        // a rewarded ad unlocks it: the next tap offers the home/lock choice
        TTMediationRewardVideoAdLoader.setTestReward(true);
        again.findViewById(R.id.tv_unlock_watch_ad).performClick();
        // The reward arrives asynchronously, so the setter is tapped again on each poll until a
        // tap shows the home/lock list instead of the unlock dialog.
        waitFor(() -> {
            setter.performClick();
            ShadowLooper.idleMainLooper();
            return ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_list) != null;
        });
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRowReusedForADynamicWallpaperShowsItsPlayerAgain() throws Exception {
        ScrollWallpaperActivity activity = openShown("2", false);
        RecyclerView pages = activity.findViewById(R.id.rv_tiktok);
        // Raw types let the test add an item and bind rows without knowing the adapter's type
        // parameter.
        RecyclerView.Adapter adapter = pages.getAdapter();
        ((AppAdapter) adapter).addItem(new Gson().fromJson("{wallpaperId:'9', name:'流星', url:'" + base
                + "files/dynamic.mp4', imageUrl:'" + base + "files/wp_green.png'}", DynamicWallpaperBean.class));
        // the static row hides the player; recycled for the dynamic one, the player shows
        RecyclerView.ViewHolder row = adapter.createViewHolder(pages, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.video_std).getVisibility());
        // Recycling before rebinding matches what RecyclerView does when it reuses a row.
        adapter.onViewRecycled(row);
        adapter.bindViewHolder(row, 1);
        // Binding must set the player's visibility either way; otherwise the row would keep the
        // GONE left by the static item.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.video_std).getVisibility());
    }

    @Test
    public void liveWallpaperResultPath() throws Exception {
        File cache = new File(PathConfig.CACHE_DIR, "dynamic.mp4");
        // Deleted so the wait below shows the video is downloaded again.
        cache.delete();
        ScrollWallpaperActivity activity = open("{wallpaperId:'9', name:'流星', url:'BASE/files/dynamic.mp4',"
                + " videoUrl:'BASE/files/dynamic.mp4', imageUrl:'BASE/files/wp_green.png'}", DynamicWallpaperBean.class);
        // The setter is only tapped once the video file is in the cache.
        waitFor(() -> item(activity) != null && cache.isFile());
        View setter = item(activity).findViewById(R.id.btn_wallpaper_setter);
        setter.performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        android.content.ComponentName service =
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // With no service stored yet, the first apply offers SpareLiveWallpaperService.
        assertEquals(SpareLiveWallpaperService.class.getName(), service.getClassName());
        // The cached file's path is stored for the live wallpaper to play.
        assertEquals(cache.getAbsolutePath(), PreferenceUtils.getString(activity, "live_wallpaper_path", null));

        // the preview was left without setting it: nothing is remembered
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled chooser stores no service.
        assertNull(PreferenceUtils.getString(activity, "live_wallpaper_service", null));

        // the system reports the spare service as the live wallpaper: it is remembered, so the
        // next apply alternates back to the main service
        setter.performClick();
        ShadowLooper.idleMainLooper();
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(service);
        // Resolving the service with its metadata supplies what WallpaperInfo needs to be built.
        ResolveInfo resolved = activity.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA);
        // From here getWallpaperInfo reports the spare service as the active live wallpaper.
        RecordingWallpaperManager.liveWallpaper = new WallpaperInfo(activity, resolved);
        // Only on RESULT_OK does the activity read the active wallpaper and store its service.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(SpareLiveWallpaperService.class.getName(),
                PreferenceUtils.getString(activity, "live_wallpaper_service", null));
        setter.performClick();
        ShadowLooper.idleMainLooper();
        service = shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // With the spare service stored, the next apply offers LiveWallpaperService.
        assertEquals(LiveWallpaperService.class.getName(), service.getClassName());
    }
}
