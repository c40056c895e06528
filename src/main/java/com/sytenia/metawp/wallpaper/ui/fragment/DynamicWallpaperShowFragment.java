/*
 * Gives WallpaperPageFragment the dynamic-wallpaper query endpoint, the parsed page type and an ad
 * name. Paging, refresh and clicks all run in the base class.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.hjq.http.config.IRequestApi;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.DynamicWallpaperBean;

import app.net.request.DynamicWallpaperResQueryRequest;
import wallpaper.model.PageResult;

import java.lang.reflect.Type;

/**
 * 动态壁纸分类页（wallpaper/dynamic/res/query）
 */
public final class DynamicWallpaperShowFragment extends WallpaperPageFragment<DynamicWallpaperBean> {

    public static DynamicWallpaperShowFragment newInstance(int sort, String name, String selected) {
        DynamicWallpaperShowFragment fragment = new DynamicWallpaperShowFragment();
        // The arguments are built by WallpaperPageFragment.arguments, whose keys readArguments
        // reads back.
        fragment.setArguments(arguments(sort, name, selected));
        return fragment;
    }

    @Override
    protected IRequestApi getRequestApi() {
        return new DynamicWallpaperResQueryRequest();
    }

    @Override
    protected Type getPageType() {
        // The anonymous TypeToken keeps DynamicWallpaperBean in the generic type; erasure would
        // otherwise lose it before Gson parses the page.
        return new TypeToken<PageResult<DynamicWallpaperBean>>() {}.getType();
    }

    @Override
    protected String getAdName() {
        return getString(R.string.wallpaper_dynamic);
    }
}
