/*
 * Runs HomeActivity under Robolectric with all-files access refused, opens the 本地 tab of the
 * static wallpaper pager and checks that the permission tip shows. It then follows the tip through
 * its dialog to the settings intent, grants the permission and hands the result back to the
 * activity. It expects the two MediaStore rows inserted at the start to be listed. Last, it reuses
 * one row holder, moving it from a wide picture to a square one, and checks the thumbnail ends up
 * square.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.base.AppAdapter;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.widget.layout.WrapRecyclerView;
import com.sytenia.metawp.R;
import com.sytenia.metawp.mvc.bean.LocalMediaBean;
import com.sytenia.metawp.ui.activity.HomeActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.LocalMediaShowAdapter;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/** The local-media tab: the storage permission first, then the pictures MediaStore lists. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaShowFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void withoutPermissionTheTipAsksForItThenMediaStoreRowsAreListed() throws Exception {
        // The MANAGE_EXTERNAL_STORAGE app op is set to ignored below, so the fragment starts
        // without access and shows its tip.
        Application app = RuntimeEnvironment.getApplication();
        // Environment.isExternalStorageManager needs an external storage volume
        ShadowEnvironment.addExternalDir("sdcard");
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        // Two image rows, a.png and b.jpg, both under DCIM/; the list is later expected to hold
        // exactly these two.
        for (String name : new String[]{"a.png", "b.jpg"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            row.put(MediaStore.MediaColumns.SIZE, 100);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        // HomeActivity opens on the Wallpaper page, its static pager first: 本地 is the tab after the first category
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pages = host.findViewById(R.id.vp_wallpaper_pager);
        StaticWallpaperTabFragment statics = (StaticWallpaperTabFragment) ((FragmentPagerAdapter<?>) pages.getAdapter()).getItem(0);
        // The static pager's category adapter is set only after its categories have loaded, so no
        // tab can be selected before then.
        waitFor(() -> statics.pagerAdapter != null);
        ((TabLayout) statics.getView().findViewById(R.id.tl_home_tab)).getTabAt(1).select();
        // Also waits for the latest dialog to close, so that the getLatestDialog call after the
        // tip's click finds the permission dialog and not an earlier one.
        waitFor(() -> statics.pagerAdapter.getShowFragment() instanceof LocalMediaShowFragment
                && !ShadowDialog.getLatestDialog().isShowing());
        View page = statics.pagerAdapter.getShowFragment().getView();
        View tip = page.findViewById(R.id.tv_request_permission);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // tip → dialog → confirm opens the all-files access page; granted there, the tab loads
        tip.performClick();
        // Runs the work the click posted, so the dialog is showing before its confirm button is
        // looked up.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // The settings page is only recorded as started for a result, so the test delivers that
        // result itself with receiveResult.
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Granted before the result arrives, so the check made when the result comes back finds
        // access granted.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        shadowOf(host).receiveResult(settings, Activity.RESULT_OK, null);

        WrapRecyclerView list = page.findViewById(R.id.rv_icon_list);
        waitFor(() -> list.getRealAdapter().getItemCount() == 2);
        assertEquals(View.GONE, tip.getVisibility());
        List<LocalMediaBean> data = ((AppAdapter<LocalMediaBean>) list.getRealAdapter()).getData();
        // Compared as sets, because the test does not fix the order in which MediaStore returns
        // the two rows.
        assertEquals(new TreeSet<>(Arrays.asList("a.png", "b.jpg")),
                new TreeSet<>(Arrays.asList(data.get(0).getName(), data.get(1).getName())));
        // Inserted with the relative path "DCIM/", the row's folder reads back as "DCIM".
        assertEquals("DCIM", data.get(0).getFolder());

        // a row rebound while its first, unmeasured picture still loads keeps the size of its new one (a square)
        AppAdapter<LocalMediaBean> adapter = (AppAdapter<LocalMediaBean>) list.getRealAdapter();
        File files = new File(System.getProperty("user.dir"), "stubs/server/files");
        String wide = new File(files, "ad.png").getPath();
        String square = new File(files, "ai_1.png").getPath();
        // A stored scale of 1 for the square file gives the adapter its size up front; the wide
        // file has no entry, so it is still unmeasured when the row is rebound.
        MMKV.mmkvWithID(LocalMediaShowAdapter.SCALE_STORE_ID).encode(square, 1f);
        adapter.setData(new ArrayList<>(Arrays.asList(new LocalMediaBean(1, wide, "ad.png", "image/png", "files", 0, 0, 1),
                new LocalMediaBean(2, square, "ai_1.png", "image/png", "files", 0, 0, 1))));
        RecyclerView.Adapter rows = adapter;
        RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        // Bind to the wide picture, recycle, then bind the same holder to the square one, as a
        // scrolled list reuses a row while its first load is still running.
        rows.bindViewHolder(row, 0);
        rows.onViewRecycled(row);
        rows.bindViewHolder(row, 1);
        ImageView thumbnail = row.itemView.findViewById(R.id.iv_wallpaper_image);
        waitFor(() -> thumbnail.getDrawable() != null);
        // About a second of looper time plus half a second of wall time, so that a late callback
        // from the first load would already have resized the view.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Square, so the size comes from the second picture's stored scale and not from the wide
        // one.
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
    }
}
