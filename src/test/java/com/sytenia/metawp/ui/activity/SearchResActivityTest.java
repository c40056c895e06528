/*
 * Launches SearchResActivity for the dynamic or static wallpaper type, types a keyword and fires
 * the IME search action. It reads what was sent from the encrypted logicData parameter in
 * EasyConfig and what was shown from the first page of the result pager. launch keeps the
 * controller, so tearDown can pause, stop and destroy the activity before the server stops.
 * Results come from the local server off the main thread, so checks on the list go through
 * waitFor. The keyword history is checked both in CacheUtils storage and in the records panel.
 */
package com.sytenia.metawp.ui.activity;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.util.DecryptUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyConfig;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.DynamicWallpaperBean;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.ui.adapter.SearchRecordsAdapter;
import com.sytenia.metawp.ui.fragment.SearchBaseFragment;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.WallpaperShowAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import core.util.cache.CacheUtils;
import server.LocalServer;

/** Wallpaper search: the query to the local server, its results, no match, paging and the keyword history. */
@RunWith(RobolectricTestRunner.class)
public class SearchResActivityTest {

    private Context context;
    /**
     * Null until launch runs; tearDown then skips the lifecycle calls.
     */
    private ActivityController<SearchResActivity> controller;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is torn down before the server stops.
            controller.pause().stop().destroy();
        }
        LocalServer.stop();
    }

    private SearchResActivity launch(int type) {
        Intent intent = new Intent(context, SearchResActivity.class).putExtra(SearchResActivity.EXTRA_SEARCH_TYPE, type);
        controller = Robolectric.buildActivity(SearchResActivity.class, intent).setup();
        // Runs posts due within 20 ms of looper time, so short delays from setup are done before
        // the test types.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return controller.get();
    }


    private static void submit(SearchResActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.et_search_voice);
        input.setText(keyword);
        // Calls the editor action directly, as the keyboard's search key would, then idles so its
        // posted work runs.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    /** The input losing and regaining focus, as a tap on it after a search does. */
    private static void refocus(SearchResActivity activity) {
        EditText input = activity.findViewById(R.id.et_search_voice);
        input.clearFocus();
        input.requestFocus();
        ShadowLooper.idleMainLooper();
    }

    private static SearchBaseFragment page(SearchResActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_search_icon);
        // Item 0 of the pager is the fragment holding the result list.
        return (SearchBaseFragment) ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(0);
    }

    @SuppressWarnings("unchecked")
    private static <T> WallpaperShowAdapter<T> results(SearchResActivity activity) {
        // getRealAdapter unwraps WrapRecyclerView's wrapper, so counts come from the wallpaper
        // adapter itself, ad slot included.
        WrapRecyclerView list = page(activity).getView().findViewById(R.id.rv_search_result);
        return (WallpaperShowAdapter<T>) list.getRealAdapter();
    }

    /**
     * logicData is a global request parameter, so this reflects the last request that set it,
     * decrypted and parsed as JSON.
     */
    private static JsonObject sentLogic() {
        return JsonParser.parseString(DecryptUtils.decrypt(
                (String) EasyConfig.getInstance().getParams().get("logicData"))).getAsJsonObject();
    }

    private static void layout(RecyclerView list) {
        // Forces a measure and a layout at 1080 wide and up to 1920 high so the rows get view
        // holders; otherwise findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aSearchPostsTheQueryAndShowsTheServersMatches() throws Exception {
        SearchResActivity activity = launch(SearchResActivity.TYPE_DYNAMIC);
        submit(activity, "夜");
        assertEquals("夜", sentLogic().get("searchKey").getAsString());
        // A new search always asks for page 1.
        assertEquals(1, sentLogic().get("pageNum").getAsInt());
        waitFor(() -> results(activity).getCount() == 3);
        List<String> names = new ArrayList<>();
        for (Object bean : results(activity).getData()) {
            names.add(((DynamicWallpaperBean) bean).getName());
        }
        // The names come in the order the server returned them.
        assertEquals(List.of("流星雨", "闪电", "萤火虫"), names);

        // a tap opens the full-screen viewer from the tapped result on
        RecyclerView list = page(activity).getView().findViewById(R.id.rv_search_result);
        layout(list);
        // Position 1 is the second of three results; the viewer gets the list from the tapped item
        // on, so 2 items.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollWallpaperActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getParcelableArrayListExtra("wallpaper_list").size());
    }

    @Test
    public void aStaticSearchListsTheMatchingStaticWallpapers() throws Exception {
        SearchResActivity activity = launch(SearchResActivity.TYPE_STATIC);
        submit(activity, "自然");
        assertEquals("自然", sentLogic().get("searchKey").getAsString());
        waitFor(() -> results(activity).getCount() == 2);
        assertEquals("森林", ((WallpaperBean) results(activity).getItem(0)).getName());
        assertEquals("花海", ((WallpaperBean) results(activity).getItem(1)).getName());
    }

    @Test
    public void noMatchShowsTheEmptyTextAndAnEmptyKeywordATip() throws Exception {
        SearchResActivity activity = launch(SearchResActivity.TYPE_DYNAMIC);
        // A keyword of only spaces counts as empty: it shows a tip and sends no request.
        submit(activity, "  ");
        assertEquals(context.getString(R.string.enter_keywords_to_search_for_wallpaper), ShadowToast.getTextOfLatestToast());

        submit(activity, "zzz");
        // With no matches the status layout shows the no-data text instead of the list.
        waitFor(() -> page(activity).getStatusLayout().isShow());
        ArrayList<View> found = new ArrayList<>();
        page(activity).getStatusLayout().findViewsWithText(found,
                context.getString(R.string.no_relevant_data_found), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(0, results(activity).getCount());
    }

    @Test
    public void loadMoreAsksForPageTwo() throws Exception {
        SearchResActivity activity = launch(SearchResActivity.TYPE_DYNAMIC);
        submit(activity, "动态");
        // 9 matches on page 1, with an ad slot after the sixth
        waitFor(() -> results(activity).getCount() == 10);

        SearchBaseFragment page = page(activity);
        // a load more that fails (server unreachable) is asked for again by the next one
        System.setProperty("app.server", "http://127.0.0.1:1/");
        // Retries until autoLoadMore starts a load from an idle state; that load fails.
        waitFor(() -> page.refreshLayout.getState() == RefreshState.None && page.refreshLayout.autoLoadMore());
        waitFor(() -> page.refreshLayout.getState() == RefreshState.None);
        // The failed load still asked for page 2.
        assertEquals(2, sentLogic().get("pageNum").getAsInt());
        System.setProperty("app.server", LocalServer.getBaseUrl());

        // through the layout, as a pull-up does
        assertTrue(page.refreshLayout.autoLoadMore());
        // Twenty idles of 100 ms give 2 s of looper time for the layout to start the load and send
        // the request.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Still page 2, so the failed load did not advance the page number.
        assertEquals(2, sentLogic().get("pageNum").getAsInt());
        assertEquals("动态", sentLogic().get("searchKey").getAsString());
        // the server has no page 2: once the load has finished, the list is as it was
        waitFor(() -> page.refreshLayout.getState() == RefreshState.None);
        // Still 10: the empty page 2 added nothing.
        assertEquals(10, results(activity).getCount());
    }

    private List<String> storedRecords() {
        // Stored as a JSON array of strings; an absent key reads as "[]", an empty list.
        return Arrays.asList(new Gson().fromJson(CacheUtils.get(context, "search_wallpaper_records", "[]"), String[].class));
    }

    @Test
    public void historyKeepsTenNewestFirstWithoutDuplicates() throws Exception {
        SearchResActivity activity = launch(SearchResActivity.TYPE_DYNAMIC);
        // Eleven keywords, k0 to k10; the limit of ten drops the oldest, k0, and newest first
        // gives k10 down to k1.
        for (int i = 0; i <= 10; i++) {
            submit(activity, "k" + i);
        }
        List<String> expected = new ArrayList<>();
        for (int i = 10; i >= 1; i--) {
            expected.add("k" + i);
        }
        waitFor(() -> storedRecords().equals(expected));

        // a repeated keyword moves to the front instead of being added again
        submit(activity, "k5");
        // After k5 moves to the front: k5, k10, k9, k8, and so on.
        expected.remove("k5");
        expected.add(0, "k5");
        waitFor(() -> storedRecords().equals(expected));

        // focus on the input reopens the panel with the stored list; a tap searches that keyword again
        refocus(activity);
        RecyclerView records = activity.findViewById(R.id.rv_search_records);
        SearchRecordsAdapter adapter = (SearchRecordsAdapter) records.getAdapter();
        assertNotNull(adapter);
        assertEquals(expected, adapter.getData());
        layout(records);
        // Position 2 of k5, k10, k9, ... is k9.
        records.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("k9", ((EditText) activity.findViewById(R.id.et_search_voice)).getText().toString());
        assertEquals("k9", sentLogic().get("searchKey").getAsString());
        expected.remove("k9");
        // The list is now k9, k5, k10, k8, and so on.
        expected.add(0, "k9");
        waitFor(() -> storedRecords().equals(expected));

        // the row's cross deletes one keyword
        refocus(activity);
        layout(records);
        // Position 1 is k5; expected.remove(1) removes by index, not by value.
        records.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_clear_keyword).performClick();
        expected.remove(1);
        waitFor(() -> storedRecords().equals(expected));

        // clear all, then cancel closes the page
        refocus(activity);
        activity.findViewById(R.id.iv_clear_records).performClick();
        // Clearing all leaves an empty stored array.
        waitFor(() -> storedRecords().isEmpty());
        activity.findViewById(R.id.tv_search_cancel).performClick();
        // Cancel finishes the page.
        assertTrue(activity.isFinishing());
    }
}
