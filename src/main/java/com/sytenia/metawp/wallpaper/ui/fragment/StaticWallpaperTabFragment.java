/*
 * Shows static wallpaper categories as tabs over a pager, with regular or HD categories chosen by
 * the "type" argument. The category list is fetched, decrypted, cached in MMKV and passed through
 * loadCategories, parseCategories and setupTabs, which builds one StaticWallpaperShowFragment per
 * category. The last chosen tab title is kept under "static_wallpaper_selected" and restored after
 * each rebuild, and saveTabSelection decides whether a selection is saved. EventBus events rebuild
 * the tabs or jump to a named category.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.AppFragment;
import com.sytenia.metawp.wallpaper.ui.activity.WallPaperMoreTabActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.FragmentPagerAdapter;
import com.tencent.mmkv.MMKV;


import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.trace.Timeout;
import app.analytics.NamedWallpaper;
import app.analytics.Analytics;
import app.analytics.WallpaperSelection;
import app.net.request.HdStaticWallpaperSortQueryRequest;
import app.net.request.StaticWallpaperSortQueryRequest;
import wallpaper.model.SortItem;
import app.net.common.ApiResponse;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import util.logging.Logger;
import com.common.util.ListUtils;
import shared.core.util.ContentFilter;
import com.common.util.DecryptUtils;
import com.common.util.StringUtils;
import com.common.util.prefs.PreferenceUtils;
import core.util.tab.TabStyler;

public final class StaticWallpaperTabFragment extends AppFragment<AppActivity> implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    /**
     * While false, onTabSelected does not save the tab title, so the first tab that
     * setupWithViewPager selects during a rebuild does not overwrite the saved choice;
     * selectTabByTitle sets it back to true.
     */
    private boolean saveTabSelection;
    private ViewPager viewPager;

    /**
     * Stays null until setupTabs runs with a non-empty list.
     */
    public FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    /**
     * 0 for regular categories, 1 for HD; it stays 0 when the fragment has no arguments.
     */
    private int type;
    /**
     * Holds the cached server lists ("staticWallpaper", "staticWallpaper_hd"), the user's selected
     * list and the last chosen tab title.
     */
    private final MMKV mmkv = MMKV.mmkvWithID("multiple_resource_sort");
    private FrameLayout moreContainer;

    /**
     * Compares the title with each page title in adapter order and selects the first match. Empty
     * page titles are skipped, and if nothing matches the current tab stays. The flag is set
     * first, so from here on tab selections are saved.
     */
    private void selectTabByTitle(final TabLayout tabLayout, final String title) {
        saveTabSelection = true;
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CharSequence pageTitle = pagerAdapter.getPageTitle(i);
            if (!StringUtils.isEmpty(pageTitle)) {
                if (title.contentEquals(pageTitle)) {
                    final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                    if (tabAt == null) {
                        return;
                    }
                    tabAt.select();
                    break;
                }
            }
        }
    }


    /**
     * The type goes into the arguments bundle and is read back in initView.
     */
    public static StaticWallpaperTabFragment newInstance(int type) {
        StaticWallpaperTabFragment fragment = new StaticWallpaperTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon_tp;
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_home_pager);
        moreContainer = findViewById(R.id.fl_more);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        type = arguments.getInt("type");
        // HD pages hide the "more" button and drop the tab strip's padding.
        if (type == 1) {
            moreContainer.setVisibility(View.GONE);
            tabLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Timeout
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // 1001 is the same wallpaper code that both EventBus handlers check for.
        if (view.getId() == R.id.fl_more) {
            Intent intent = new Intent(getAttachActivity(), WallPaperMoreTabActivity.class);
            intent.putExtra("WALLPAPER_TYPE", 1001);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {
        setOnClickListener(R.id.fl_more);

        // type 1 requests the HD categories
        EasyHttp.post(this).api(type == 1 ? new HdStaticWallpaperSortQueryRequest() : new StaticWallpaperSortQueryRequest()).request(new HttpCallback<ApiResponse<String>>(this) {

            @Override
            public void onSucceed(ApiResponse<String> result) {
                // The payload is decrypted before parsing, and the decrypted JSON is cached per
                // type so that onFail can reuse it.
                String data = DecryptUtils.decrypt(result.getData());
                loadCategories(data);
                // The cache keeps the raw server list even when loadCategories shows the user's
                // selected list instead.
                if (type == 0) {
                    mmkv.encode("staticWallpaper", data);
                } else {
                    mmkv.encode("staticWallpaper_hd", data);
                }
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

                // Offline fallback prefers the user's selected list, then the last fetched list.
                // "[]" yields an empty list and leaves the page without tabs. The fallback is only
                // shown: the selected list is seeded by a successful fetch.
                if (type == 0) {
                    String data = mmkv.getString("static_wallpaper_categories_selected_list", "");
                    if (StringUtils.isEmpty(data)) {
                        data = mmkv.getString("staticWallpaper", "[]");
                    }
                    parseCategories(data);
                } else {
                    // For HD pages loadCategories only parses, so this is the cached server list
                    // or an empty one.
                    String data = mmkv.getString("staticWallpaper_hd", "[]");
                    loadCategories(data);
                }
            }
        });

    }

    /**
     * For type 0 the first call seeds the selected list with the given data; later calls show the
     * saved selected list in place of data.
     */
    private void loadCategories(String data) {
        if (type == 0) {
            String selectedList = mmkv.getString("static_wallpaper_categories_selected_list", "");
            if (StringUtils.isEmpty(selectedList)) {
                mmkv.encode("static_wallpaper_categories_selected_list", data);
            } else {
                data = selectedList;
            }
            parseCategories(data);

        } else {
            parseCategories(data);
        }
    }

    /**
     * The local Type hides the field of the same name. Gson returns null for an empty string, such
     * as the "" default in the refresh handler, and setupTabs then returns.
     */
    private void parseCategories(String data) {
        final Type type = new TypeToken<List<SortItem>>() {
        }.getType();
        final Gson gson = new Gson();
        final List<SortItem> list = gson.fromJson(data, type);
        setupTabs(list);
    }

    private void setupTabs(List<SortItem> list) {
        // A null or empty list leaves any existing tabs as they are.
        if (ListUtils.isEmpty(list)) {
            return;
        }

        // Each rebuild replaces the previous adapter.
        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        Context context = getContext();
        if (list.size() > 0) {
            String firstItemName = list.get(0).getName();
            // Defaults to the first category's name and is passed to every page.
            final String selectedCategory = mmkv.getString("static_wallpaper_selected", firstItemName);


            for (int i = 0; i < list.size(); i++) {
                SortItem item = list.get(i);
                String categoryName = item.getName();
                // While the content filter is active, matching categories are skipped. i still
                // counts them, so if the first item is skipped, no local page is added.
                if (ContentFilter.isActive(context) && categoryName.contains("\u51b0\u58a9\u58a9")) {
                    continue;
                }
                pagerAdapter.addFragment(StaticWallpaperShowFragment.newInstance(item.getSortId(), categoryName, selectedCategory, type), categoryName);

                if (type == 0 && i == 0) {
                    // The local-media page goes right after the first category. For example,
                    // categories A, B, C with type 0 give the pages A, Local, B, C.
                    pagerAdapter.addFragment(LocalMediaShowFragment.newInstance(LocalMediaShowFragment.TYPE_STATIC), getString(R.string.wallpaper_library_local));
                }
            }

        } else {
            pagerAdapter.addFragment(LocalMediaShowFragment.newInstance(LocalMediaShowFragment.TYPE_STATIC), getString(R.string.wallpaper_library_local));
        }


        int count = pagerAdapter.getCount();

        // One page hides the strip, two to four use fixed tabs, and five or more scroll. Three
        // categories with type 0 give four pages, so the tabs are fixed.
        if (count <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else if (count > 4) {
            tabLayout.setVisibility(View.VISIBLE);
            //设置tab模式
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            //设置tab模式
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }


        tabLayout.addOnTabSelectedListener(this);
        // The adapter must be set before setupWithViewPager, which builds the tabs from it.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Restored after setupWithViewPager's own selection. That selection was not saved, so the
        // stored title is still intact here.
        final String selected = mmkv.getString("static_wallpaper_selected", "");
        selectTabByTitle(tabLayout, selected);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabStyler.applyTabStyle(
                getContext(),
                tab,
                getResources().getColor(R.color.colorPink),
                14,
                false);
        if (saveTabSelection) {
            mmkv.encode("static_wallpaper_selected", String.valueOf(tab.getText()));
        }
        // Logged on every selection, whether or not the title is saved.
        Analytics.logEventWithLabel(getContext(), "static_wallpaper_selected", String.valueOf(tab.getText()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Clearing the custom view removes the styling that was applied on selection.
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSelectCategoryEvent(WallpaperSelection event) {
        // type is read with the views, on the first resume
        if (tabLayout == null || this.type != 0) {
            return;
        }
        final int type = event.wallpaperType;
        // Rebuilds from the cached server list. loadCategories still prefers the selected list, so
        // the cache matters only when that list is empty. Clearing the flag keeps the rebuild's
        // default tab from being saved.
        if (type == 1001) {
            String data = mmkv.getString("staticWallpaper", "");
            saveTabSelection = false;
            loadCategories(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategorySelectedEvent(NamedWallpaper event) {
        // Only regular (type 0) pages react. tabLayout is null until the views exist.
        if (tabLayout == null || this.type == 1) {
            return;
        }
        Logger.debug("Tag", "收到定位选择分类请求," + "类型是" + event.wallpaperType + "名称为 -" + event.name);
        final int type = event.wallpaperType;
        if (type == 1001) {
            if (StringUtils.isNotEmpty(event.name)) {
                Logger.debug("Tag", "刷新分类-----" + event.name);
                // If no tab has this title, the selection does not change, but later taps are
                // saved.
                selectTabByTitle(tabLayout, event.name);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist, so both handlers check tabLayout for null.
        EventBus.getDefault().register(this);
        // Moves a selection saved in older preferences into MMKV, keeping any MMKV value already
        // there, then removes the preference so the move runs only once.
        String prefsSelected = PreferenceUtils.getString(getAttachActivity(), "static_wallpaper_selected", "");

        if (StringUtils.isNotEmpty(prefsSelected)) {
            String mmkvSelected = mmkv.getString("static_wallpaper_selected", "");
            if (StringUtils.isEmpty(mmkvSelected)) {
                mmkv.encode("static_wallpaper_selected", prefsSelected);
            }
            PreferenceUtils.remove(getAttachActivity(), "static_wallpaper_selected");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tied to this fragment so that their callbacks do not run against a
        // destroyed page.
        EasyHttp.cancel(this);
        // A page never shown has no views: they are made on its first resume.
        if (viewPager != null) {
            // Detaches the adapter and tab strip from the pager before the fragment goes away.
            viewPager.setAdapter(null);
            tabLayout.setupWithViewPager(null);
            tabLayout.removeOnTabSelectedListener(this);
        }
        EventBus.getDefault().unregister(this);
    }
}
