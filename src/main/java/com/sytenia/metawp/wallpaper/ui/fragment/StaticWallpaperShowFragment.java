/*
 * Adds a type switch on top of WallpaperPageFragment, so one category page serves both plain and
 * HD static wallpapers. The endpoint and the ad name are chosen from the type argument.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.hjq.http.config.IRequestApi;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.WallpaperBean;

import app.net.request.HdStaticWallpaperResQueryRequest;
import app.net.request.StaticWallpaperResQueryRequest;
import wallpaper.model.PageResult;

import java.lang.reflect.Type;

/**
 * 静态壁纸分类页：type 0 静态（wallpaper/static/res/query），type 1 高清（wallpaper/hd/static/res/query）
 */
public final class StaticWallpaperShowFragment extends WallpaperPageFragment<WallpaperBean> {

    private static final String KEY_TYPE = "type";

    public static StaticWallpaperShowFragment newInstance(int sortId, String name, String selected, int type) {
        StaticWallpaperShowFragment fragment = new StaticWallpaperShowFragment();
        Bundle bundle = arguments(sortId, name, selected);
        // The type goes into the same bundle as the base keys, so readArguments and getType read a
        // single set of arguments.
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int getType() {
        // Missing arguments and a missing key both yield 0, which selects the plain static list.
        return getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE);
    }

    @Override
    protected IRequestApi getRequestApi() {
        // Only 1 selects HD; any other value falls back to the plain static query.
        return getType() == 1 ? new HdStaticWallpaperResQueryRequest() : new StaticWallpaperResQueryRequest();
    }

    @Override
    protected Type getPageType() {
        return new TypeToken<PageResult<WallpaperBean>>() {}.getType();
    }

    @Override
    protected String getAdName() {
        return getString(getType() == 1 ? R.string.wallpaper_hd : R.string.wallpaper_static);
    }
}
