/*
 * Robolectric tests for the theme list page and the theme detail screen, run against a local HTTP
 * server that is started before each test and stopped after it. The list tests embed ThemeFragment
 * in Host. The detail tests build a WallpaperBean from JSON, with the server's base URL filled in,
 * and launch ThemeActivity with the extras the list page sends. Loading is asynchronous, so each
 * check polls with waitFor rather than asserting at once. The recorded wallpaper bitmaps are
 * static and are cleared in tearDown, while the MMKV icon cache and the "app.server" system
 * property are left for the cache test to reuse and then restore.
 */
package com.sytenia.metawp.wallpaper;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.wallpaper.ui.activity.ThemeActivity;
import com.sytenia.metawp.wallpaper.ui.fragment.ThemeFragment;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import server.LocalServer;

/** The theme page and ThemeActivity against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWallpaperManager.class)
public class ThemeTest {

    /** Hosts the theme page the way the home screen does. */
    public static class Host extends AppActivity {
        @Override
        protected int getLayoutId() {
            // The fragment goes into android.R.id.content in initView, so no layout resource of
            // this activity is given here.
            return 0;
        }

        @Override
        protected void initView() {
            // commitNow adds the fragment synchronously, so its views exist as soon as setup()
            // returns and the test can look up rv_theme_list on the host.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ThemeFragment.newInstance()).commitNow();
        }

        @Override
        protected void initData() {
        }
    }

    /**
     * The base URL returned by LocalServer.start. It replaces the "BASE/" placeholder in theme
     * JSON and is written back to "app.server" after the offline test.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = LocalServer.start();
    }

    @After
    public void tearDown() {
        // BITMAPS is read statically, so clearing it stops one test's recorded wallpaper from
        // satisfying the next test's FLAG_SYSTEM check.
        RecordingWallpaperManager.reset();
        LocalServer.stop();
    }

    @Test
    public void themePageListsServerThemesAndOpensThemeActivity() throws Exception {
        // setup() runs create, start and resume, so initView has already attached the fragment.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(R.id.rv_theme_list);
        // The adapter count can reach 2 before the RecyclerView has laid out rows, and the later
        // getChildAt calls need laid-out rows, so both counts are awaited.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        TabLayout tabs = host.findViewById(R.id.tl_theme_tab);
        // The server supplies three category tabs, and the first tab's label is compared as plain
        // text.
        assertEquals(3, tabs.getTabCount());
        assertEquals("热门", tabs.getTabAt(0).getText().toString());

        // another category lists its own themes
        tabs.getTabAt(1).select();
        // After the tab switch the row is rebound from a new request, so the first child is looked
        // up on every poll until it shows the second category's theme name.
        waitFor(() -> "薄荷主题".equals(((android.widget.TextView) list.getChildAt(0)
                .findViewById(R.id.tv_theme_name)).getText().toString()));

        list.getChildAt(0).performClick();
        // Robolectric records started intents, and getNextStartedActivity takes the one the row
        // click produced.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), intent.getComponent().getClassName());
        WallpaperBean theme = intent.getParcelableExtra("wallpaper_info");
        assertEquals("薄荷主题", theme.getName());
        assertEquals(503, theme.getCatId());
        // The id arrives as a string extra, although catId in the parcelable is the number 503.
        assertEquals("503", intent.getStringExtra("wallpaper_id"));
        // The default of -1 makes a missing wallpaper_type extra fail instead of reading as type
        // 0.
        assertEquals(0, intent.getIntExtra("wallpaper_type", -1));
        // The false default means the assertion fails if the pay tag was not sent.
        assertEquals(true, intent.getBooleanExtra("wallpaper_pay_tag", false));
        assertEquals(theme.getPreviewUrl(), intent.getStringExtra("wallpaper_pre"));
    }

    private ThemeActivity openTheme() {
        // The default theme is static (type 0), with its picture served from the local server.
        return openTheme("BASE/files/wp_red.png", 0);
    }

    private ThemeActivity openTheme(String url, int type) {
        // Gson's fromJson parses leniently, so unquoted keys and single quotes are accepted. Only
        // "BASE/" is replaced, so an absolute file path passed as url stays a local path.
        String json = "{id:'501', name:'晚霞主题', catId:501, url:'" + url + "',"
                + " previewUrl:'BASE/files/wp_red.png', payRequired:false}";
        WallpaperBean theme = new Gson().fromJson(json.replace("BASE/", base), WallpaperBean.class);
        // The same extras the list page sends, except wallpaper_pay_tag, which is left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)
                .putExtra("wallpaper_info", theme)
                .putExtra("wallpaper_id", theme.getId())
                .putExtra("wallpaper_type", type)
                .putExtra("wallpaper_pre", theme.getPreviewUrl());
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
    }

    /** WeChat and QQ are installed; the theme's camera and settings apps are not. */
    private static void installWeChatAndQQ() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that applying the theme can set the wallpaper.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER");
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            // A MAIN/LAUNCHER filter on each package's activity makes the package resolve as a
            // launchable app. Other packages named by the theme stay unresolvable.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main,
                    new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        }
    }

    private static String pinned() {
        // TreeMap orders entries by shortcut id, so toString gives a stable text that can be
        // compared with PINS.
        Map<String, String> pinned = new TreeMap<>();
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        for (ShortcutInfo info : shortcuts.getPinnedShortcuts()) {
            pinned.put(info.getId(), info.getShortLabel() + " " + info.getIntent().getComponent().getPackageName());
        }
        return pinned.toString();
    }

    private static String cachedIcons() {
        // The empty default means the detail page has not yet cached the theme's icon list.
        return MMKV.mmkvWithID("multiple_resource_sort").getString("ThemeSort", "");
    }

    /**
     * Only the two installed packages are expected to be pinned, keyed by their shortcut ids, each
     * with its label and target package.
     */
    private static final String PINS = "{5011=微信 com.tencent.mm, 5012=QQ com.tencent.mobileqq}";

    @Test
    public void applyingAFreeStaticThemeSetsTheWallpaperAndPinsTheIconsOfInstalledApps() throws Exception {
        installWeChatAndQQ();
        ThemeActivity activity = openTheme();
        ImageView wallpaper = activity.findViewById(R.id.iv_wallpaper);
        // the picture is shown and the theme's icon list has come (the page caches it)
        waitFor(() -> wallpaper.getDrawable() != null && !cachedIcons().isEmpty());
        // a free theme needs no unlock: the reward ad that found no fill is not mentioned
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A showing dialog that contains tv_tip_message would be the unlock prompt, which a
            // free theme must not raise.
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tv_tip_message) != null);
        }
        activity.findViewById(R.id.btn_wallpaper_setter).performClick();
        // A bitmap recorded under FLAG_SYSTEM shows the home-screen wallpaper was set. Pinning
        // finishes separately and is awaited next.
        waitFor(() -> RecordingWallpaperManager.BITMAPS.containsKey(WallpaperManager.FLAG_SYSTEM));
        waitFor(() -> PINS.equals(pinned()));
    }

    @Test
    public void aLiveGifThemePlaysItsAnimation() throws Exception {
        // a one-frame GIF is enough to tell an animated drawable from a still bitmap
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "flame.gif");
        Files.write(gif.toPath(), Base64.getDecoder().decode(
                "R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="));
        // Type 1 with a local file path as the url.
        ImageView wallpaper = openTheme(gif.getAbsolutePath(), 1).findViewById(R.id.iv_wallpaper);
        // An Animatable drawable shows the file was decoded as an animation and not as a still
        // bitmap.
        waitFor(() -> wallpaper.getDrawable() instanceof Animatable);
    }

    @Test
    public void withTheServerUnreachableTheCachedIconsArePinned() throws Exception {
        installWeChatAndQQ();
        openTheme();
        // The first opening fills the icon cache from the server, so the offline opening has
        // something to fall back on.
        waitFor(() -> !cachedIcons().isEmpty());

        // Set before the second activity opens, so its icon query fails.
        System.setProperty("app.server", "http://127.0.0.1:1/");
        try {
            ThemeActivity offline = openTheme();
            // the query's loading dialog goes when it has failed; the list then comes from the cache
            ShadowLooper.idleMainLooper();
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
            offline.findViewById(R.id.btn_wallpaper_setter).performClick();
            waitFor(() -> PINS.equals(pinned()));
        } finally {
            // Restored in finally, so a timed-out wait does not leave the failing server address
            // set for later tests.
            System.setProperty("app.server", base);
        }
    }
}
