/*
 * Robolectric tests of HomeActivity's wallpaper page against LocalServer. They cover the category
 * titles of the three pagers, a category grid and a tap into the full-screen viewer, and the
 * search entry on each page. They also cover load-more paging over rewritten server data, the
 * category editor saving and jumping back to the static pager, and a first start with the server
 * unreachable. home() builds each activity and records its controller, and tearDown pauses, stops
 * and destroys those activities before stopping the server. The pager adapters and grids fill
 * asynchronously, so the tests read them through gridOf, titles and names inside waitFor
 * conditions.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.util.DecryptUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.tabs.TabLayout;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyConfig;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.ui.activity.HomeActivity;
import com.sytenia.metawp.ui.activity.SearchResActivity;
import com.sytenia.metawp.wallpaper.ui.activity.WallPaperMoreTabActivity;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.WallpaperShowAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/** The Wallpaper page: category pagers from the local server, a category's grid, paging, the editor. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPagerTest {

    /**
     * Holds the rewritten server data of the load-more test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every activity a test builds, so that tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // The activities are torn down while the server is still up; the server is stopped
            // only after that.
            controller.pause().stop().destroy();
        }
        LocalServer.stop();
    }

    /** HomeActivity as started: it opens on the Wallpaper page. */
    private HomeActivity home() {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(controller);
        return controller.get();
    }


    private static List<String> titles(FragmentPagerAdapter<?> adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns a null title into "null" instead of failing.
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        return titles;
    }

    @SuppressWarnings("unchecked")
    static <T> WallpaperShowAdapter<T> gridOf(Fragment page) {
        // A page that has not been created yet has no view; returning null lets waitFor conditions
        // call this before the page exists.
        if (page.getView() == null) {
            return null;
        }
        WrapRecyclerView list = page.getView().findViewById(R.id.rv_icon_list);
        return (WallpaperShowAdapter<T>) list.getRealAdapter();
    }

    private static List<String> names(WallpaperShowAdapter<WallpaperBean> adapter) {
        List<String> names = new ArrayList<>();
        for (WallpaperBean bean : adapter.getData()) {
            names.add(bean.getName());
        }
        return names;
    }

    private static StaticWallpaperTabFragment staticPager(HomeActivity activity) {
        // Item 0 of the home pager is the static wallpaper pager.
        ViewPager pages = activity.findViewById(R.id.vp_wallpaper_pager);
        return (StaticWallpaperTabFragment) ((FragmentPagerAdapter<?>) pages.getAdapter()).getItem(0);
    }

    @Test
    public void pagersShowTheServersCategoriesAndAPageListsItsWallpapers() throws Exception {
        HomeActivity activity = home();
        ViewPager pages = activity.findViewById(R.id.vp_wallpaper_pager);
        FragmentPagerAdapter<?> home = (FragmentPagerAdapter<?>) pages.getAdapter();
        StaticWallpaperTabFragment statics = (StaticWallpaperTabFragment) home.getItem(0);
        // The second page, HD, is also a StaticWallpaperTabFragment; the third page is the dynamic
        // one.
        StaticWallpaperTabFragment hd = (StaticWallpaperTabFragment) home.getItem(1);
        DynamicWallpaperTabFragment dynamics = (DynamicWallpaperTabFragment) home.getItem(2);
        // each pager loads when it is first shown
        waitFor(() -> statics.pagerAdapter != null);
        pages.setCurrentItem(1);
        waitFor(() -> hd.pagerAdapter != null);
        pages.setCurrentItem(2);
        waitFor(() -> dynamics.pagerAdapter != null);

        // static: the local tab after the first category; HD: no local tab
        assertEquals(List.of("风景", "本地", "动漫", "简约", "城市"), titles(statics.pagerAdapter));
        assertEquals(List.of("精选", "自然", "抽象"), titles(hd.pagerAdapter));
        // The dynamic pager also gets 本地 right after its first category.
        assertEquals(List.of("热门", "本地", "炫酷", "治愈"), titles(dynamics.pagerAdapter));

        Fragment landscape = statics.pagerAdapter.getItem(0);
        // The first category's grid fills from the server with three wallpapers, in the server's
        // order.
        waitFor(() -> gridOf(landscape) != null && gridOf(landscape).getCount() == 3);
        assertEquals(List.of("红色黄昏", "青山远眺", "海边清晨"), names(gridOf(landscape)));

        // a tap opens the full-screen viewer with the list and the position
        RecyclerView grid = landscape.getView().findViewById(R.id.rv_icon_list);
        // An exact 1080 by 1920 measure and layout make the RecyclerView create its row holders;
        // without them, findViewHolderForAdapterPosition gives null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollWallpaperActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped position, 1, and all three wallpapers of the grid.
        assertEquals(1, viewer.getIntExtra("wallpaper_position", -1));
        assertEquals(3, viewer.getParcelableArrayListExtra("wallpaper_list").size());
    }

    @Test
    public void searchEntryFollowsThePageShown() throws Exception {
        HomeActivity activity = home();
        ViewPager pages = activity.findViewById(R.id.vp_wallpaper_pager);
        View search = activity.findViewById(R.id.iv_wallpaper_search);

        search.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResActivity.class.getName(), intent.getComponent().getClassName());
        // Page 0 is the static pager, so the search has the static type; after the move to page 2
        // it has the dynamic type.
        assertEquals(SearchResActivity.TYPE_STATIC, intent.getIntExtra(SearchResActivity.EXTRA_SEARCH_TYPE, -1));

        pages.setCurrentItem(2);
        search.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResActivity.TYPE_DYNAMIC, intent.getIntExtra(SearchResActivity.EXTRA_SEARCH_TYPE, -1));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilTheLast() throws Exception {
        // a server whose first static category holds 12 wallpapers: two pages of 10
        LocalServer.stop();
        // The server's data is copied into a temporary folder: app.json and themes.json unchanged,
        // and wallpapers.json rewritten below.
        File dir = folder.newFolder("server");
        File source = new File(System.getProperty("user.dir"), "stubs/server");
        new File(dir, "data").mkdirs();
        for (String name : new String[]{"app.json", "themes.json"}) {
            Files.copy(new File(source, "data/" + name).toPath(), new File(dir, "data/" + name).toPath());
        }
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(source, "data/wallpapers.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray items = data.getAsJsonObject("static").getAsJsonArray("items");
        // Nine copies of the first static item are appended, with ids 900 to 908 and names 风景0 to
        // 风景8. With the first category's three wallpapers that makes 12, so page 1 holds 10 and
        // page 2 the last 2.
        for (int i = 0; i < 9; i++) {
            JsonObject item = items.get(0).getAsJsonObject().deepCopy();
            item.addProperty("id", 900 + i);
            item.addProperty("name", "风景" + i);
            items.add(item);
        }
        Files.write(new File(dir, "data/wallpapers.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Restarted on the rewritten folder instead of the default data.
        LocalServer.start(dir);

        StaticWallpaperTabFragment statics = staticPager(home());
        waitFor(() -> statics.pagerAdapter != null);
        Fragment page = statics.pagerAdapter.getItem(0);
        waitFor(() -> gridOf(page) != null && gridOf(page).getCount() == 10);

        // through the layout, as a pull-up does, once the first page's load has settled there
        waitFor(() -> ((SmartRefreshLayout) page.getView().findViewById(R.id.srl_icon_list)).autoLoadMore());
        // The wait above stops at the first call the layout accepts, so exactly one load-more is
        // sent.
        waitFor(() -> gridOf(page).getCount() == 12);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.srl_icon_list);
        // The last request's parameters are stored encrypted under logicData in EasyConfig's
        // global params; decrypted, they are JSON that here asks for page 2 of sort 1.
        JsonObject sent = JsonParser.parseString(DecryptUtils.decrypt(
                (String) EasyConfig.getInstance().getParams().get("logicData"))).getAsJsonObject();
        assertEquals(2, sent.get("pageNum").getAsInt());
        assertEquals(1, sent.get("sortId").getAsInt());
        // Index 11, the twelfth and last row, is the last appended copy, 风景8.
        assertEquals("风景8", ((WallpaperBean) gridOf(page).getItem(11)).getName());
        // After the last page, the footer reports that there is no more data.
        waitFor(() -> isNoMoreData(refresh));

        // pull to refresh starts again at page 1
        waitFor(() -> refresh.getState() == RefreshState.None);
        // autoRefresh starts only from the idle state, hence the wait for RefreshState.None before
        // it.
        assertTrue(refresh.autoRefresh());
        // A refresh loads page 1 again: the grid is back to 10 rows and the no-more-data state is
        // cleared.
        waitFor(() -> gridOf(page).getCount() == 10 && !isNoMoreData(refresh));
    }

    /** SmartRefreshLayout has no getter for its "no more data" state. */
    private static boolean isNoMoreData(SmartRefreshLayout refresh) {
        try {
            // Read by reflection from the private mFooterNoMoreData field; if the field is
            // missing, the test fails with an AssertionError.
            java.lang.reflect.Field field = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
            field.setAccessible(true);
            return field.getBoolean(refresh);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theEditorsSaveAndJumpReachTheStaticPager() throws Exception {
        HomeActivity activity = home();
        StaticWallpaperTabFragment statics = staticPager(activity);
        waitFor(() -> statics.pagerAdapter != null);
        // 动漫 shown: the pages around it (本地, 动漫, 简约) are made
        ((TabLayout) statics.getView().findViewById(R.id.tl_home_tab)).getTabAt(2).select();
        waitFor(() -> gridOf(statics.pagerAdapter.getItem(2)) != null);

        activity.findViewById(R.id.fl_more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The editor is started with the type value 1001 from the static page.
        assertEquals(1001, intent.getIntExtra(WallPaperMoreTabActivity.wallpaperTypeExtra, -1));
        // Robolectric only records the started intent, so the editor is built from it by hand; its
        // controller is kept for tearDown.
        ActivityController<WallPaperMoreTabActivity> editorController =
                Robolectric.buildActivity(WallPaperMoreTabActivity.class, intent).setup();
        controllers.add(editorController);
        WallPaperMoreTabActivity editor = editorController.get();

        // edit mode: remove 动漫 from the chosen categories; leaving edit mode saves
        RecyclerView chosen = editor.findViewById(R.id.rv_my_selected_categories);
        editor.findViewById(R.id.edit_mode).performClick();
        // Position 1 of the chosen list is 动漫. The chosen list holds 风景, 动漫, 简约 and 城市, while 本地
        // appears only in the pager, as the titles after each save show.
        clickItem(chosen, 1);
        editor.findViewById(R.id.edit_mode).performClick();
        // Lets the saved categories reach the static pager before its titles are read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("风景", "本地", "简约", "城市"), titles(statics.pagerAdapter));

        // outside edit mode a tap in the full list adds 动漫 back; a tap on a chosen category saves that and jumps to it;
        // the page there, where 简约 was, lists 城市's wallpapers
        clickItem(editor.findViewById(R.id.rv_all_categories), 0);
        // After 动漫 is added back, the chosen list is 风景, 简约, 城市, 动漫, so position 2 is 城市.
        clickItem(chosen, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("风景", "本地", "简约", "城市", "动漫"), titles(statics.pagerAdapter));
        ViewPager categories = statics.getView().findViewById(R.id.vp_home_pager);
        assertEquals("城市", String.valueOf(statics.pagerAdapter.getPageTitle(categories.getCurrentItem())));
        // The jump also closes the editor.
        assertTrue(editor.isFinishing());
        Fragment city = statics.pagerAdapter.getShowFragment();
        // The page shown is reloaded with 城市's data, and its three wallpapers replace what was
        // there before.
        waitFor(() -> gridOf(city) != null && gridOf(city).getCount() == 3);
        assertEquals(List.of("霓虹街道", "天际线", "老街"), names(gridOf(city)));
    }

    @Test
    public void aFirstStartOfflineLeavesTheCategoriesToTheNextStart() throws Exception {
        // Port 1 on localhost normally refuses connections, so every request of this first start
        // fails.
        System.setProperty("app.server", "http://127.0.0.1:1/");
        HomeActivity activity = home();
        StaticWallpaperTabFragment offline = staticPager(activity);
        ShadowLooper.idleMainLooper();
        // Waits until the latest dialog is hidden, after the failed load.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With nothing loaded and nothing stored, the static pager builds no adapter.
        assertNull(offline.pagerAdapter);
        // the category editor opens with no categories stored yet
        activity.findViewById(R.id.fl_more).performClick();
        // The editor must still set up with no categories stored.
        controllers.add(Robolectric.buildActivity(WallPaperMoreTabActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup());

        System.setProperty("app.server", LocalServer.getBaseUrl());
        // A second start, with the server reachable again, loads and shows the categories.
        StaticWallpaperTabFragment online = staticPager(home());
        waitFor(() -> online.pagerAdapter != null);
        assertEquals(List.of("风景", "本地", "动漫", "简约", "城市"), titles(online.pagerAdapter));
    }

    private static void clickItem(RecyclerView list, int position) {
        // The width is exact and the height at most 1920; after the layout the list has holders
        // for its visible rows, which the click needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
