/*
 * Builds a tab strip of dynamic-wallpaper categories fetched over the network, decrypted, cached
 * in an MMKV store, and followed by a local-media tab after the first category. loadCategories
 * posts the request. On success the decrypted JSON goes through cacheAndLoadCategories, and on
 * failure the cached lists are used; both paths end in parseCategories and setupTabs. The chosen
 * tab title is kept under "dynamic_wallpaper_selected" and restored once tabs exist, with
 * shouldSaveSelection deciding whether onTabSelected writes a selection back. EventBus events
 * either jump to a named tab or rebuild the tabs from the cache.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.content.Context;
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
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.mmkv.MMKV;

import app.analytics.Analytics;
import app.analytics.NamedWallpaper;
import app.analytics.WallpaperSelection;
import wallpaper.model.SortItem;
import app.net.common.ApiResponse;
import app.net.request.DynamicWallpaperSortQueryRequest;
import util.logging.Logger;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import com.common.util.StringUtils;
import com.common.util.prefs.PreferenceUtils;
import core.util.tab.TabStyler;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态壁纸
 */
public final class DynamicWallpaperTabFragment extends AppFragment<AppActivity>
        implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout moreContainer;

    /**
     * Holds three keys used here: the raw decrypted list "dynamicWallpaper", the chosen list
     * "dynamic_wallpaper_categories_selected_list", and the last tab title
     * "dynamic_wallpaper_selected".
     */
    private final MMKV mmkvStore = MMKV.mmkvWithID("multiple_resource_sort");
    /**
     * Stays false while setupWithViewPager selects the pager's current tab, so that automatic
     * selection does not overwrite the saved title; selectTabByTitle turns it on afterwards.
     */
    private boolean shouldSaveSelection;
    /**
     * Replaced with a new adapter every time setupTabs runs.
     */
    public FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

    /**
     * 动态壁纸分类标题标签
     */
    private void selectTabByTitle(TabLayout tabLayout, String targetTitle) {
        // Set before the null check, so later tab selections are persisted even when no adapter
        // exists yet.
        shouldSaveSelection = true;
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CharSequence title = pagerAdapter.getPageTitle(i);
            // Titles are matched exactly and the first match wins; empty titles are skipped. If
            // nothing matches, for example when the saved title is "", the tab picked during setup
            // stays selected.
            boolean selected = !StringUtils.isEmpty(title) && targetTitle.contentEquals(title);
            if (selected) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                // Stops if the TabLayout holds fewer tabs than the adapter has pages.
                if(tabAt == null) {
                    return;
                }
                tabAt.select();
                break;
            }
        }
    }


    private void openMoreTabs(View v) {
        Logger.debug("Tab", "点击了设置标签按钮");
        startActivity(WallPaperMoreTabActivity.class);
    }

    /**
     * 获取分类（网络优先，失败时使用缓存）
     */
    private void loadCategories() {
        // Bound to this fragment, so EasyHttp.cancel(this) in onDestroy drops a request that is
        // still running.
        EasyHttp.post(this)
                .api(new DynamicWallpaperSortQueryRequest())
                .request(new HttpCallback<ApiResponse<String>>(this) {
                    @Override
                    public void onSucceed(ApiResponse<String> result) {
                        // The decrypted JSON, not the raw payload, is what gets parsed and cached.
                        String decrypt = DecryptUtils.decrypt(result.getData());
                        cacheAndLoadCategories(decrypt);
                        // 保存原始数据
                        mmkvStore.encode("dynamicWallpaper", decrypt);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // 缓存或者本地离线数据来填充分类
                        // 本地选择的缓存优先，如果不为空直接使用
                        String selectedCache = mmkvStore.getString("dynamic_wallpaper_categories_selected_list", "[]");
                        if (StringUtils.isEmpty(selectedCache)) {
                            selectedCache = mmkvStore.getString("dynamicWallpaper", "[]");
                        }
                        parseCategories(selectedCache);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });
    }

    /**
     * The first non-empty result becomes the chosen list, and later results are ignored in its
     * favour. Example: the first success stores list A under both keys; a later success with list
     * B updates only "dynamicWallpaper", and the tabs are still built from A.
     */
    private void cacheAndLoadCategories(String resultJson) {
        String selectedList = mmkvStore.getString("dynamic_wallpaper_categories_selected_list", "");
        if(StringUtils.isEmpty(selectedList)) {
            // 首次存储
            mmkvStore.encode("dynamic_wallpaper_categories_selected_list", resultJson);
        } else {
            // 已有缓存的选择列表时使用缓存的
            resultJson = selectedList;
        }
        parseCategories(resultJson);
    }

    private void parseCategories(String cachedJson) {
        Type listType = new TypeToken<List<SortItem>>() {}.getType();
        // For an empty string Gson returns null, and setupTabs receives that null.
        List<SortItem> sortItems = new Gson().fromJson(cachedJson, listType);
        setupTabs(sortItems);
    }

    /**
     * 设置标签页
     */
    private void setupTabs(@Nullable List<SortItem> categories) {
        if (ListUtils.isEmpty(categories)) {
            return;
        }

        // Every page is rebuilt from scratch, including the local tab.
        pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());

        Context context = getContext();
        int itemCount =  categories.size();
        if (itemCount > 0) {
            String firstSort = categories.get(0).getName();
            // The saved title, defaulting to the first category's name, is handed to each category
            // page.
            String selectedTab = mmkvStore.getString("dynamic_wallpaper_selected", firstSort);
            for (int i = 0; i < itemCount; i++) {
                SortItem category = categories.get(i);
                pagerAdapter.addFragment(
                        DynamicWallpaperShowFragment.newInstance(category.getSort(), category.getName(), selectedTab),
                        category.getName()
                );
                // 在第一个分类之后插入本地标签页
                if(i == 0) {
                    // The local tab always sits at index 1. Example: categories [A, B, C] give
                    // tabs A, Local, B, C, a count of 4, and fixed mode.
                    pagerAdapter.addFragment(LocalMediaShowFragment.newInstance(LocalMediaShowFragment.TYPE_DYNAMIC), getString(R.string.wallpaper_library_local));
                }
            }
        } else {
            pagerAdapter.addFragment(LocalMediaShowFragment.newInstance(LocalMediaShowFragment.TYPE_DYNAMIC), getString(R.string.wallpaper_library_local));
        }

        // The count includes the local tab.
        final int finalCount = pagerAdapter.getCount();
        if (finalCount <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else if (finalCount > 4) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); // 使用滚动模式
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED); // 使用固定模式
        }

        // Added before setupWithViewPager so the listener sees the selection made during setup;
        // TabLayout ignores a listener it already holds, so repeated rebuilds do not stack it.
        tabLayout.addOnTabSelectedListener(this);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Read only after the tabs exist; the default "" matches no title.
        String selected = mmkvStore.getString("dynamic_wallpaper_selected", "");
        selectTabByTitle(tabLayout, selected);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategorySelectedEvent(NamedWallpaper event) {
        // 1000 identifies the dynamic-wallpaper type for both events handled here.
        if (event.wallpaperType == 1000) {
            if (StringUtils.isNotEmpty(event.name)) {
                selectTabByTitle(tabLayout, event.name);
            }
        }
    }

    public static DynamicWallpaperTabFragment newInstance() {
        return new DynamicWallpaperTabFragment();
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

    }

    @Override
    public void initData() {
        moreContainer.setOnClickListener(this::openMoreTabs);
        loadCategories();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // onTabUnselected clears the custom view, so only the selected tab carries the styled one.
        TabStyler.applyTabStyle(getContext(), tab, getResources().getColor(R.color.colorPink), 14, false);
        if (shouldSaveSelection) {
            // String.valueOf turns a null tab text into "null".
            mmkvStore.encode("dynamic_wallpaper_selected", String.valueOf(tab.getText()));
        }

        // Logged for every selection, including the automatic ones made during setup.
        Analytics.logEventWithLabel(getContext(), "dynamic_wallpaper_selected", String.valueOf(tab.getText()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before initView has run, which is why the event handlers and
        // onDestroy check the views for null.
        EventBus.getDefault().register(this);

        // Moves a title saved through PreferenceUtils into MMKV if MMKV has none, then deletes the
        // preference entry, so the copy happens at most once.
        String prefsSelected = PreferenceUtils.getString(getAttachActivity(), "dynamic_wallpaper_selected", "");
        if (StringUtils.isNotEmpty(prefsSelected)) {
            String mmkvSelected = mmkvStore.getString("dynamic_wallpaper_selected", "");
            if (StringUtils.isEmpty(mmkvSelected)) {
                mmkvStore.encode("dynamic_wallpaper_selected", prefsSelected);
            }
            PreferenceUtils.remove(getAttachActivity(), "dynamic_wallpaper_selected");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EasyHttp.cancel(this);
        // A page never shown has no views: they are made on its first resume.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            // Detaches the strip from the pager so neither keeps driving the other after
            // destruction.
            tabLayout.setupWithViewPager(null);
            tabLayout.removeOnTabSelectedListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSelectCategoryEvent(WallpaperSelection event) {
        // A page that was never shown has no views yet; it reads the selection when it is built.
        if (tabLayout == null) {
            return;
        }
        if (event.wallpaperType == 1000) {
            String cachedJson = mmkvStore.getString("dynamicWallpaper", "");
            // The rebuilt tabs' automatic selection must not overwrite the saved title;
            // selectTabByTitle turns saving back on.
            shouldSaveSelection = false;
            // Because cacheAndLoadCategories prefers a non-empty chosen list, the raw list is used
            // only when no chosen list is stored.
            cacheAndLoadCategories(cachedJson);
        }
    }
}
