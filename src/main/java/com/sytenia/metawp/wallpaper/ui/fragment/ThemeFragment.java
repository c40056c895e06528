/*
 * Drives two linked requests. initData fetches the category list and turns it into tabs, and each
 * tab selection fetches the first page of themes for that category into the grid. Tab positions
 * index straight into categories, so the list and the tabs are replaced together. Every request
 * goes through request(), which signs the parameters, posts them, decrypts the reply and hands the
 * JSON to a callback only while the view still exists.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseAdapter;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.AppFragment;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.wallpaper.ui.activity.ThemeActivity;
import com.sytenia.metawp.wallpaper.ui.activity.WallpaperSetterBaseActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.ThemeAdapter;

import java.lang.reflect.Type;
import java.util.List;

import app.net.common.ApiResponse;
import app.net.request.ThemeResQueryRequest;
import app.net.request.ThemeSortQueryRequest;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import wallpaper.model.PageResult;
import wallpaper.model.SignedRequest;
import wallpaper.model.SortItem;

/**
 * 主题页：上方是主题分类（theme/sort/query），下方是所选分类的主题（theme/res/query），点选打开 ThemeActivity
 */
public final class ThemeFragment extends AppFragment<AppActivity>
        implements TabLayout.OnTabSelectedListener, BaseAdapter.OnItemClickListener {

    /**
     * Only page 1 is ever requested, so a category shows at most 50 themes.
     */
    private static final int PAGE_SIZE = 50;

    private TabLayout categoryTabs;
    private ThemeAdapter adapter;
    /**
     * Index i matches tab i. The list is set in initData and read in onTabSelected.
     */
    private List<SortItem> categories;

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    public void initView() {
        categoryTabs = findViewById(R.id.tl_theme_tab);
        RecyclerView themeList = findViewById(R.id.rv_theme_list);
        themeList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ThemeAdapter(requireContext());
        adapter.setOnItemClickListener(this);
        themeList.setAdapter(adapter);
        categoryTabs.addOnTabSelectedListener(this);
    }

    @Override
    public void initData() {
        request(new ThemeSortQueryRequest(), new SignedRequest(), data -> {
            // The list is assigned before the tabs change, so onTabSelected, which fires while
            // tabs are being added, already finds the new list.
            categories = new Gson().fromJson(data, new TypeToken<List<SortItem>>() {
            }.getType());
            // Clearing first avoids duplicate tabs if the category request runs again.
            categoryTabs.removeAllTabs();
            // With no categories the tab row stays empty and no theme request is made.
            if (ListUtils.isEmpty(categories)) {
                return;
            }
            // 添加第一个分类时 TabLayout 会选中它，由 onTabSelected 加载其主题
            for (SortItem category : categories) {
                categoryTabs.addTab(categoryTabs.newTab().setText(category.getName()));
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Ignores a selection made before the categories arrive, or a tab position with no
        // matching entry in the list.
        if (categories == null || !ListUtils.isValidIndex(position, categories.size())) {
            return;
        }
        SignedRequest logic = new SignedRequest()
                .putLogic("sortId", categories.get(position).getSortId())
                .putLogic("pageNum", 1)
                .putLogic("pageSize", PAGE_SIZE);
        request(new ThemeResQueryRequest(), logic, data -> {
            Type type = new TypeToken<PageResult<WallpaperBean>>() {
            }.getType();
            PageResult<WallpaperBean> page = new Gson().fromJson(data, type);
            // A missing page passes null to setData. Each selection replaces the grid contents
            // rather than appending to them.
            adapter.setData(page == null ? null : page.getResources());
        });
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        WallpaperBean theme = adapter.getItem(position);
        // ThemeActivity receives the whole bean, plus its id, resource type, pay flag and preview
        // URL as separate extras under the WallpaperSetterBaseActivity keys.
        Intent intent = new Intent(getContext(), ThemeActivity.class)
                .putExtra(WallpaperSetterBaseActivity.wallpaperInfoExtra, theme)
                .putExtra(WallpaperSetterBaseActivity.wallpaperIdExtra, theme.getId())
                .putExtra(WallpaperSetterBaseActivity.wallpaperTypeExtra, theme.getResType())
                .putExtra(WallpaperSetterBaseActivity.wallpaperPayTagExtra, theme.isPayRequired())
                .putExtra(WallpaperSetterBaseActivity.wallpaperPreExtra, theme.getPreviewUrl());
        startActivity(intent);
    }

    private interface DataCallback {

        void onData(String data);
    }

    /**
     * 带签名参数发出请求，成功时把解密后的 JSON 交给回调（页面已销毁时丢弃）
     */
    private void request(IRequestApi api, SignedRequest logic, DataCallback callback) {
        // The logic parameters are encoded once, and that same string is both signed into
        // basicData and sent as logicData, so the two always match.
        String logicData = logic.encodeLogic();
        String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(getContext());
        // These are added to the shared EasyConfig parameters rather than to the request itself.
        // They must therefore be set right before the post they belong to, and the next request
        // overwrites them.
        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<ApiResponse<String>>(this) {
                    @Override
                    public void onSucceed(@NonNull ApiResponse<String> response) {
                        // A reply that arrives after the view is destroyed is dropped, so
                        // callbacks never touch views that are gone.
                        if (getView() == null) {
                            return;
                        }
                        callback.onData(DecryptUtils.decrypt(response.getData()));
                    }
                });
    }
}
