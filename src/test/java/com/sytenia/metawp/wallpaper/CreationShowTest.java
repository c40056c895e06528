/*
 * Builds CreationShowActivity from an intent carrying a prompt and a list of AIResEntity results
 * whose originUrl points at files served by LocalServer. It then checks the pager, applying one
 * image to both screens and saving all images. Through @Config the WallpaperManager calls reach
 * RecordingWallpaperManager, which records the set bitmaps per flag. tearDown clears that record
 * and stops the server.
 */
package com.sytenia.metawp.wallpaper;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.AIResEntity;
import com.sytenia.metawp.wallpaper.ui.activity.CreationShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.LocalServer;

/** The AI results page: one page per distinct image, apply as wallpaper, save all. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWallpaperManager.class)
public class CreationShowTest {

    /**
     * The address LocalServer.start returns; res appends "files/" to it directly.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = LocalServer.start();
    }

    @After
    public void tearDown() {
        // BITMAPS is static and would otherwise carry this test's bitmaps into the next one.
        RecordingWallpaperManager.reset();
        LocalServer.stop();
    }

    private AIResEntity res(String file, String preview) {
        // Gson's lenient parsing accepts the unquoted keys and single quotes; only originUrl and
        // previewUrl are set.
        return new Gson().fromJson("{originUrl:'" + base + "files/" + file + "', previewUrl:'" + preview + "'}",
                AIResEntity.class);
    }

    @Test
    public void showsTheImagesAppliesOneAndSavesAll() throws Exception {
        ArrayList<AIResEntity> list = new ArrayList<>();
        list.add(res("wp_red.png", "p1"));
        list.add(res("wp_red.png", "p2"));   // same image twice: one page
        list.add(res("wp_blue.png", ""));    // no preview: left out
        list.add(res("wp_green.png", "p3"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationShowActivity.class)
                .putExtra("res_prompt", "海边").putParcelableArrayListExtra("res_list", list);
        CreationShowActivity activity = Robolectric.buildActivity(CreationShowActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_res);
        // Four entries give two pages: the repeated wp_red.png counts once and the entry with an
        // empty preview is dropped.
        assertEquals(2, pager.getAdapter().getCount());
        ImageView first = (ImageView) pager.getChildAt(0);
        // The image is fetched from the server off the main thread.
        waitFor(() -> first.getDrawable() != null);

        // both screens
        activity.findViewById(R.id.tv_apply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lv_list_list)).performItemClick(null, 2, 2);
        // Two keys means the bitmap was set for both FLAG_SYSTEM and FLAG_LOCK.
        waitFor(() -> RecordingWallpaperManager.BITMAPS.size() == 2);
        // String.valueOf turns a missing toast into "null" instead of throwing, so the wait keeps
        // polling.
        waitFor(() -> "壁纸设置成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // save: only with the storage permission, then every image once
        ShadowToast.reset();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Environment.isExternalStorageManager needs an external storage volume
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // Without this permission the save does not proceed, so it is granted before the tap.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        activity.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "图片已保存至相册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
