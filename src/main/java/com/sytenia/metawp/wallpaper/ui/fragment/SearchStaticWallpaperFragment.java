/*
 * Shows static-wallpaper search results in a two-column grid. It relies on the inherited
 * refreshLayout, recyclerView, searchKeyword and requestSearch. setSearchKeyword clears the grid
 * and starts a search, and the callback decrypts and parses the results into the adapter or shows
 * an empty message. Pull-to-refresh closes in onEnd after a search, or directly in onRefresh when
 * there is no keyword. Tapping an item opens ScrollWallpaperActivity with a preview list and logs
 * the selection.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.ui.fragment.SearchBaseFragment;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.WallpaperShowAdapter;

import app.analytics.Analytics;
import app.net.common.ApiResponse;
import app.net.request.HdStaticWallpaperResSearchRequest;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import wallpaper.model.PageResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 静态壁纸搜索结果页：通过 requestSearch 搜索（wallpaper/hd/static/res/search，参数只有 searchKey，
 * 所以只有一页结果，没有加载更多），两列网格显示。
 */
public class SearchStaticWallpaperFragment extends SearchBaseFragment implements BaseAdapter.OnItemClickListener {

    private WallpaperShowAdapter<WallpaperBean> adapter;

    public static SearchStaticWallpaperFragment newInstance() {
        return new SearchStaticWallpaperFragment();
    }

    @Override
    public void initView() {
        super.initView();
        setRefreshMargins(12, 0, 12, 0);
        // Results arrive as a single page, so load more stays off.
        refreshLayout.setEnableLoadMore(false);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered grid from moving items between columns after they
        // are laid out.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given 2 columns to match the layout manager, and no position is an ad
        // slot.
        adapter = new WallpaperShowAdapter<WallpaperBean>(getAttachActivity(), 2) {
            @Override
            public String getAdName() {
                return getString(R.string.wallpaper_static);
            }

            @Override
            public boolean isAdItem(int position) {
                return false;
            }
        };
        adapter.setOnItemClickListener(this);
        // With no item animator, replacing the results runs no change animations alongside the
        // layout animation scheduled on success.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnWrapHolderListener(new WrapRecyclerView.OnWrapHolderListener() {
            @Override
            public void onBind(@NonNull RecyclerView.ViewHolder holder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    // 让尾部视图占满整行
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            }

            @Override
            public void onUnbind(@NonNull RecyclerView.ViewHolder holder) {
            }
        });
        // The check keeps a repeated initView on the same RecyclerView from stacking a second
        // footer.
        if (recyclerView.getFooterViewsCount() == 0) {
            recyclerView.addFooterView(R.layout.fragment_list_space_layout);
        }
    }

    @Override
    public void setSearchKeyword(String keyword) {
        super.setSearchKeyword(keyword);
        // Old results are cleared before the request, so they never show under a new keyword, even
        // if the search fails.
        adapter.clearData();
        requestSearch(keyword, new HdStaticWallpaperResSearchRequest(), new HttpCallback<ApiResponse<String>>(this) {

            @Override
            public void onSucceed(ApiResponse<String> data) {
                Activity activity = getAttachActivity();
                // The reply is dropped once the activity is gone or finishing, so the views are
                // not updated.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The response data is decrypted and then parsed as a PageResult of WallpaperBean,
                // and only its resources list is used.
                PageResult<WallpaperBean> result = new Gson().fromJson(DecryptUtils.decrypt(data.getData()),
                        new TypeToken<PageResult<WallpaperBean>>() {}.getType());
                List<WallpaperBean> resources = result == null ? null : result.getResources();
                if (ListUtils.isEmpty(resources)) {
                    // Both a null result and an empty list end up here.
                    showEmptyText(R.string.no_relevant_data_found, Color.BLACK);
                } else {
                    showComplete();
                    adapter.setData(resources);
                    // The layout animation is scheduled after the data is set, so the new cells
                    // animate in once.
                    recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(activity, R.anim.fall_down_layout));
                    recyclerView.scheduleLayoutAnimation();
                }
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // The pull indicator is closed here, in onEnd, after every search request.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // 关键字为空时 requestSearch 不发请求，这里收起下拉
        if (searchKeyword == null || searchKeyword.isEmpty()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        List<WallpaperBean> dataList = adapter.getData();
        // Clicks are ignored when the list is empty or the position is out of range.
        if (ListUtils.isEmpty(dataList) || !ListUtils.isValidIndex(position, dataList.size())) {
            return;
        }
        ArrayList<Parcelable> list = buildPreviewList(dataList, position);
        Intent intent = new Intent(getAttachActivity(), ScrollWallpaperActivity.class);
        // The list built by buildPreviewList is opened at index 0, not at the clicked position.
        intent.putExtra("wallpaper_position", 0).putParcelableArrayListExtra("wallpaper_list", list);
        // The result is ignored, so unlike the category pages, the grid does not scroll back to
        // the last wallpaper viewed.
        startActivityForResult(intent, (resultCode, data) -> {
        });
        // The label joins the keyword and the chosen wallpaper's name with " : ", for example "sea
        // : Blue Wave".
        Analytics.logEventWithLabel(getContext(), "event_id_static_wp_selected",
                searchKeyword + " : " + dataList.get(position).getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after initView, hence the null check.
        if (adapter != null) {
            adapter.releaseAds();
        }
    }
}
