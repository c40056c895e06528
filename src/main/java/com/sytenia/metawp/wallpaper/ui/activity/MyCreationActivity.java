/*
 * Hosts a tabbed pager of MyCreationFragment pages, one per SortItem, built here from a single
 * wallpaper entry. setupTabs fills a FragmentPagerAdapter, hides or configures the tab strip by
 * page count, links the tabs to the pager, and then restores the tab whose title was last saved in
 * preferences. onTabSelected styles the chosen tab and reports it to analytics. It stores the
 * title only once restoration has begun, so selections made while the tabs are linked do not
 * overwrite the saved choice.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.AppFragment;
import com.sytenia.metawp.wallpaper.ui.fragment.MyCreationFragment;
import com.google.android.material.tabs.TabLayout;
import com.hjq.base.FragmentPagerAdapter;
import com.tencent.mmkv.MMKV;

import app.analytics.Analytics;
import wallpaper.model.SortItem;
import com.common.util.StringUtils;
import com.common.util.prefs.PreferenceUtils;
import com.common.util.ListUtils;
import core.util.tab.TabStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description: 我的画作页面
 */
public final class MyCreationActivity extends AppActivity implements TabLayout.OnTabSelectedListener {

    /**
     * 日志标记
     */
    private static final String logTag = MyCreationActivity.class.getSimpleName();
    /**
     * 首页选项卡标题
     */
    private TabLayout tabLayout;
    /**
     * 首页视图翻页
     */
    private ViewPager viewPager;
    /**
     * 首页适配器
     */
    public FragmentPagerAdapter<AppFragment<?>> pagerAdapter;
    /**
     * 缓存排序
     */
    private final MMKV sortStore = MMKV.mmkvWithID("multiple_resource_sort");
    /**
     * 是否恢复了选中项
     */
    private boolean selectionRestored;

    @Override
    public void initData() {
        setTitle("画作");
        ArrayList<SortItem> items = new ArrayList<>();
        items.add(new SortItem("壁纸", 1));
        setupTabs(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_home_pager);
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter, pager link and listener drops the pager's and tabs' references to
        // the fragments and to this activity.
        super.onDestroy();
        viewPager.setAdapter(null);
        tabLayout.setupWithViewPager(null);
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab) {
        final int color = getResources().getColor(R.color.colorAccent);
        // The accent color and size 16 are applied to the selected tab; onTabUnselected removes
        // the tab's custom view again.
        TabStyler.applyTabStyle(getContext(), tab, color, 16, true);
        // selectionRestored is false until restoreSelectedTab runs, so tab selections during setup
        // are logged but not persisted.
        if (selectionRestored) {
            PreferenceUtils.putString(getContext(), "my_creation_selected", String.valueOf(tab.getText()));
        }
        Analytics.logEventWithLabel(getContext(), "my_creation_selected", String.valueOf(tab.getText()));
    }

    @Override
    public void onTabUnselected(@NonNull TabLayout.Tab tab) {
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(@NonNull TabLayout.Tab tab) {
    }

    private void restoreSelectedTab(TabLayout tabLayout) {
        // The flag is set first, so the select() below and every later selection persist their
        // title. Titles are compared by content with the saved string, empty titles are skipped,
        // and the first match is selected; no match leaves the pager on its default page.
        selectionRestored = true;
        if (Objects.isNull(pagerAdapter)) {
            return;
        }
        String selected = PreferenceUtils.getString(getContext(), "my_creation_selected", "");
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CharSequence pageTitle = pagerAdapter.getPageTitle(i);
            if (StringUtils.isEmpty(pageTitle) || !selected.contentEquals(pageTitle)) {
                continue;
            }
            TabLayout.Tab target = tabLayout.getTabAt(i);
            if (Objects.isNull(target)) {
                return;
            }
            target.select();
            return;
        }
    }

    private void setupTabs(List<SortItem> list) {
        Context context = getContext();
        if (ListUtils.isEmpty(list)) {
            return;
        }
        pagerAdapter = new FragmentPagerAdapter<>(getSupportFragmentManager());
        // The saved title, or the first item's name when none is saved, is passed to every
        // fragment along with that fragment's sort id and name.
        String selectedTitle = PreferenceUtils.getString(context, "my_creation_selected", list.get(0).getName());
        for (SortItem item : list) {
            String name = item.getName();
            int sort = item.getSortId();
            pagerAdapter.addFragment(MyCreationFragment.newInstance(sort, name, selectedTitle), name);
        }
        int count = pagerAdapter.getCount();
        // One page hides the strip, two to four fit as fixed tabs, and five or more scroll; the
        // single wallpaper item gives a count of 1, so the strip is GONE.
        if (count <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            if (count > 4) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }
        // The listener is added before setupWithViewPager, so any selection triggered by linking
        // reaches onTabSelected while selectionRestored is still false.
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        restoreSelectedTab(tabLayout);
    }
}
