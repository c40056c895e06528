/*
 * Loads a category's wallpapers in pages over a signed POST. Subclasses create instances with
 * arguments() and supply the endpoint, result type and ad name. initData leads to readArguments,
 * which records the category and loads page 1; after that the refresh layout calls onRefresh for
 * page 1 or onLoadMore for the page after the last one kept. The page field holds the last page
 * that returned data, and the no-more-data flag stops load more once a page comes back empty or
 * reaches totalPage.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.hjq.base.BaseAdapter;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.ui.fragment.CreateIconUrlFragment;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.WallpaperShowAdapter;

import app.net.common.ApiResponse;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import wallpaper.model.PageResult;
import wallpaper.model.SignedRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 一个分类的壁纸网格（静态、高清、动态分类页共用）：按页加载该分类的壁纸，下拉刷新第 1 页，上拉加载下一页，
 * 点击进入全屏浏览 ScrollWallpaperActivity。
 */
public abstract class WallpaperPageFragment<T extends Parcelable> extends CreateIconUrlFragment<AppActivity>
        implements OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener {

    /**
     * These keys are package-visible so the subclass factories and readArguments share the same
     * names.
     */
    static final String KEY_SORT_ID = "sort_id";
    static final String KEY_SORT_NAME = "sort_name";
    static final String KEY_SELECTED = "selected_name";

    /** 每页条数 */
    public static final int PAGE_SIZE = 10;

    private SmartRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private WallpaperShowAdapter<T> adapter;

    /** 分类 id */
    protected int sortId;
    /** 已加载到的页码 */
    private int page;

    /**
     * Subclass factories start from this bundle and may add their own keys, as
     * StaticWallpaperShowFragment does with its type.
     */
    static Bundle arguments(int sortId, String name, String selected) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SORT_ID, sortId);
        bundle.putString(KEY_SORT_NAME, name);
        bundle.putString(KEY_SELECTED, selected);
        return bundle;
    }

    /** 该分类壁纸列表的接口 */
    protected abstract IRequestApi getRequestApi();

    /** 解密后数据的类型：PageResult&lt;T&gt; */
    protected abstract Type getPageType();

    /** 广告位名称（统计用） */
    protected abstract String getAdName();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_show;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.srl_icon_list);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = findViewById(R.id.rv_icon_list);
        // Two columns, matching the spanCount passed to the adapter so the cell widths fit.
        // GAP_HANDLING_NONE keeps items from moving between columns after layout.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);
        // No position is an ad slot here, and the ad name is forwarded to the subclass.
        adapter = new WallpaperShowAdapter<T>(getAttachActivity(), 2) {
            @Override
            public boolean isAdItem(int position) {
                return false;
            }

            @Override
            public String getAdName() {
                return WallpaperPageFragment.this.getAdName();
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addFooterView(R.layout.fragment_list_space_layout);
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments, no first load happens.
        if (arguments == null) {
            return;
        }
        sortId = arguments.getInt(KEY_SORT_ID);
        sortName = arguments.getString(KEY_SORT_NAME);
        lastPageTitle = arguments.getString(KEY_SELECTED);
        // The first load starts here rather than in initView, so it runs only once the category id
        // is known.
        loadPage(1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPage(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page only advances when a reply carries data (or on page 1), so an empty reply does not
        // move it forward.
        loadPage(page + 1);
    }

    /**
     * 请求第 pageNum 页：第 1 页替换列表，之后的页追加到末尾；最后一页之后不再加载更多。
     */
    private void loadPage(final int pageNum) {
        // The order matters: logicData is signed into basicData, and both are set on the shared
        // EasyConfig right before the post; the next request overwrites them.
        String logicData = new SignedRequest()
                .putLogic("sortId", sortId)
                .putLogic("pageSize", PAGE_SIZE)
                .putLogic("pageNum", pageNum)
                .encodeLogic();
        String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(getContext());
        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);

        EasyHttp.post(this)
                .api(getRequestApi())
                .request(new HttpCallback<ApiResponse<String>>(this) {

                    @Override
                    public void onSucceed(ApiResponse<String> result) {
                        Activity activity = getAttachActivity();
                        // Replies that arrive after the activity is gone are dropped, so the
                        // adapter and the refresh layout are not touched.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        PageResult<T> pageResult = new Gson().fromJson(DecryptUtils.decrypt(result.getData()), getPageType());
                        List<T> resources = pageResult == null ? null : pageResult.getResources();
                        // Trace with 10 per page and totalPage 3: page 1 returns 10 items,
                        // replaces the list and sets page to 1. Page 2 appends and page becomes 2.
                        // Page 3 appends, page becomes 3, and 3 >= 3 sets no more data. Had page 2
                        // come back empty, nothing would be appended, page would stay 1 and no
                        // more data would be set.
                        if (pageNum == 1) {
                            // A failed parse on page 1 still clears the list, because setData then
                            // receives an empty list.
                            adapter.setData(resources == null ? new ArrayList<>() : resources);
                        } else if (ListUtils.isNotEmpty(resources)) {
                            adapter.addData(resources);
                        }
                        if (ListUtils.isNotEmpty(resources) || pageNum == 1) {
                            page = pageNum;
                        }
                        Integer totalPage = pageResult == null ? null : pageResult.getTotalPage();
                        // An empty page or reaching totalPage stops load more. When totalPage is
                        // missing, only the empty-page rule applies.
                        refreshLayout.setNoMoreData(ListUtils.isEmpty(resources)
                                || (totalPage != null && pageNum >= totalPage));
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // pageNum 1 covers both the first load and pull-to-refresh, so it always
                        // closes the refresh indicator; later pages close the load-more indicator
                        // instead.
                        if (pageNum == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        List<T> list = adapter.getData();
        if (ListUtils.isEmpty(list) || !ListUtils.isValidIndex(position, list.size())) {
            return;
        }
        // The adapter's list is copied into a new list, which is passed as the parcelable extra.
        ArrayList<Parcelable> wallpapers = new ArrayList<>(list);
        Intent intent = new Intent(getAttachActivity(), ScrollWallpaperActivity.class)
                .putParcelableArrayListExtra("wallpaper_list", wallpapers)
                .putExtra("wallpaper_position", position);
        // 返回时滚动到浏览到的那一张
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            // The browser reports the last position it showed, and the clicked position is used
            // when that extra is absent. An index outside the current item count is ignored.
            int index = data.getIntExtra("wallpaper_position", position);
            if (ListUtils.isValidIndex(index, adapter.getCount())) {
                this.recyclerView.scrollToPosition(index);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment, then releases the adapter's ads if
        // initView created it.
        EasyHttp.cancel(this);
        if (adapter != null) {
            adapter.releaseAds();
        }
    }
}
