/*
 * Hosts three wallpaper tabs in a ViewPager and opens search with a type chosen from the visible
 * tab. initView links the TabLayout first, and initData then builds the pager adapter.
 * PAGE_DYNAMIC must equal the index at which the dynamic page is added.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.base.FragmentPagerAdapter;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.AppFragment;
import com.sytenia.metawp.ui.activity.SearchResActivity;

/**
 * 壁纸首页：静态、高清、动态壁纸三个分类页
 */
public final class WallpaperFragment extends AppFragment<AppActivity> {

    /** 动态壁纸页在分页中的位置 */
    private static final int PAGE_DYNAMIC = 2;

    private ViewPager viewPager;

    public static WallpaperFragment newInstance() {
        return new WallpaperFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_wallpaper_pager);
        TabLayout tabLayout = findViewById(R.id.tl_wallpaper_tab);
        // The tabs are linked before the adapter exists; they take their titles from the names
        // given to addFragment once the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        setOnClickListener(R.id.iv_wallpaper_search);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_wallpaper_search) {
            // 搜索类型跟随当前显示的页面：动态页搜动态壁纸，静态和高清页搜静态壁纸
            int type = viewPager.getCurrentItem() == PAGE_DYNAMIC
                    ? SearchResActivity.TYPE_DYNAMIC : SearchResActivity.TYPE_STATIC;
            startActivity(new Intent(getContext(), SearchResActivity.class)
                    .putExtra(SearchResActivity.EXTRA_SEARCH_TYPE, type));
        }
    }

    @Override
    public void initData() {
        FragmentPagerAdapter<AppFragment<?>> pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        // StaticWallpaperTabFragment: type 0 静态, type 1 高清
        pagerAdapter.addFragment(StaticWallpaperTabFragment.newInstance(0), getString(R.string.wallpaper_static));
        pagerAdapter.addFragment(StaticWallpaperTabFragment.newInstance(1), getString(R.string.wallpaper_hd));
        // This is the third page added, at index 2, which PAGE_DYNAMIC relies on.
        pagerAdapter.addFragment(DynamicWallpaperTabFragment.newInstance(), getString(R.string.wallpaper_dynamic));
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every tab alive, so switching tabs never rebuilds
        // a page or reloads its data.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }
}
