package com.sytenia.metawp.wallpaper.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hjq.base.FragmentPagerAdapter;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.AppFragment;

/**
 * 壁纸首页：静态、高清、动态壁纸三个分类页
 */
public final class WallpaperFragment extends AppFragment<AppActivity> {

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
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {
        FragmentPagerAdapter<AppFragment<?>> pagerAdapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        // StaticWallpaperTabFragment: type 0 静态, type 1 高清
        pagerAdapter.addFragment(StaticWallpaperTabFragment.newInstance(0), getString(R.string.wallpaper_static));
        pagerAdapter.addFragment(StaticWallpaperTabFragment.newInstance(1), getString(R.string.wallpaper_hd));
        pagerAdapter.addFragment(DynamicWallpaperTabFragment.newInstance(), getString(R.string.wallpaper_dynamic));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }
}
