/*
 * Searches dynamic wallpapers by keyword and shows the results in a two-column staggered grid with
 * ad placeholders mixed in. The parent fragment supplies the refresh layout, the recycler view and
 * the keyword. setSearchKeyword clears the list and restarts at page 1, while pull-to-refresh and
 * load-more reset or advance page before calling loadDynamicWallpapers. The reply is decrypted,
 * parsed and given placeholders, then replaces or extends the adapter data depending on page.
 * Clicking an item opens a scrolling preview and logs the selection together with the keyword.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.DynamicWallpaperBean;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.ui.fragment.SearchBaseFragment;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseAdapter;
import com.hjq.widget.layout.WrapRecyclerView;

import lib.core.config.constants.AppConstants;
import app.net.request.DynamicWallpaperResSearchRequest;
import wallpaper.model.PageResult;
import wallpaper.model.SignedRequest;
import app.net.common.ApiResponse;
import app.analytics.Analytics;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import com.common.util.StringUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchDynamicWallpaperFragment extends SearchBaseFragment implements BaseAdapter.OnItemClickListener {

    private WallpaperShowAdapter<DynamicWallpaperBean> adapter;

    /**
     * Public and one-based. The request callbacks read it again to choose between replacing and
     * appending and to decide which indicator to finish.
     */
    public int page = 1;
    public int pageSize = 10;

    public static SearchDynamicWallpaperFragment newInstance() {
        return new SearchDynamicWallpaperFragment();
    }

    @Override
    public void initView() {
        super.initView();
        setRefreshMargins(12,0,12,0);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter is created once here, with an empty list, so it already exists before any
        // search reply arrives. isAdItem treats items with an empty url as ad slots.
        adapter = new WallpaperShowAdapter<DynamicWallpaperBean>(getAttachActivity(),2) {
            @Override
            public String getAdName() {
                return getString(R.string.wallpaper_dynamic_search);
            }

            @Override
            public boolean isAdItem(int position) {
                return StringUtils.isEmpty(getItem(position).getUrl());
            }
        };
        adapter.setOnItemClickListener(this);
        // Item animations are off; first pages use a layout animation instead.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.setData(new ArrayList<DynamicWallpaperBean>());
        // onBind runs for the holders that the WrapRecyclerView wraps; only staggered-grid layout
        // params are changed, other params are left alone, and onUnbind has nothing to undo.
        recyclerView.setOnWrapHolderListener(new WrapRecyclerView.OnWrapHolderListener() {
            @Override
            public void onBind(@NonNull RecyclerView.ViewHolder holder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if(params instanceof StaggeredGridLayoutManager.LayoutParams){
                    StaggeredGridLayoutManager.LayoutParams staggeredGridlayoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
                    // 让头尾视图占满整行
                    staggeredGridlayoutParams.setFullSpan(true);
                }
            }

            @Override
            public void onUnbind(@NonNull RecyclerView.ViewHolder holder) {

            }
        });
        // The footer count check keeps the spacing footer from being added twice if initView runs
        // again.
        if(recyclerView.getFooterViewsCount() == 0){
            recyclerView.addFooterView(R.layout.fragment_list_space_layout);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Page 1 makes the reply either replace the list or show the empty text.
        page = 1;
        loadDynamicWallpapers();
    }

    @Override
    public void setSearchKeyword(String searchKeyword) {
        super.setSearchKeyword(searchKeyword);
        if(adapter != null){
            // Earlier results are cleared before the new keyword's first page is requested, so
            // they are gone even if that request fails or returns nothing.
            adapter.clearData();
        }
        // Starts the request directly with the parent's refresh layout, instead of waiting for a
        // pull gesture.
        onRefresh(refreshLayout);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request is sent; onFail steps it back for pages above 1.
        page++;
        loadDynamicWallpapers();
    }

    /**
     * 加载动态图
     */
    private void loadDynamicWallpapers(){

        // searchKeyword holds the parent's current keyword; basicData is signed over logicData, so
        // logicData is encoded first.
        String logicData = new SignedRequest()
                .putLogic("searchKey", searchKeyword)
                .putLogic("pageSize", pageSize)
                .putLogic("pageNum", page)
                .encodeLogic();

        String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(getContext());

        // Set as parameters on the shared EasyConfig instance and replaced on every load.
        EasyConfig.getInstance()
                .addParam("basicData",basicData)
                .addParam("logicData",logicData);

        EasyHttp.post(this)
                .api(new DynamicWallpaperResSearchRequest())
                .request(new HttpCallback<ApiResponse<String>>(this) {
                    @Override
                    public void onSucceed(ApiResponse<String> data) {
                        // The reply is dropped before any parsing or view work when the fragment
                        // has no activity or that activity is finishing.
                        Activity activity =  getAttachActivity();
                        if(activity == null || activity.isFinishing()){
                            return;
                        }
                        // The encrypted payload is decrypted and parsed into a PageResult of
                        // DynamicWallpaperBean, with the TypeToken keeping the generic element
                        // type for Gson.
                        String decryptStr = DecryptUtils.decrypt(data.getData());
                        Gson gson = new Gson();
                        TypeToken<PageResult<DynamicWallpaperBean>> gsonType
                                = new TypeToken<PageResult<DynamicWallpaperBean>>() {};
                        PageResult<DynamicWallpaperBean> result = gson.fromJson(decryptStr, gsonType.getType());
                        List<DynamicWallpaperBean> resources = result.getResources();
                        if(!ListUtils.isEmpty(resources)){
                            int i = 0;
                            List<DynamicWallpaperBean> finalAlbumList = new ArrayList<>();
                            for(DynamicWallpaperBean item : resources){
                                finalAlbumList.add(item);
                                // 每隔固定条数插入一个空的占位项
                                if(i > 0){
                                    // With an interval of 4, items 3 and 7 of a 10-item page are
                                    // each followed by an empty bean. The list returned by Gson is
                                    // then rewritten in place with the result.
                                    if((i + 1) % AppConstants.AD_INTERVAL == 0){
                                        finalAlbumList.add(new DynamicWallpaperBean(Parcel.obtain()));
                                    }
                                }
                                i ++;
                            }
                            resources.clear();
                            resources.addAll(finalAlbumList);
                        }
                        if(page == 1){
                            if(ListUtils.isEmpty(resources)){
                                // An empty first page shows the no-results text in black instead
                                // of the grid.
                                showEmptyText(R.string.no_relevant_data_found,Color.BLACK);
                            }else{
                                showComplete();
                                adapter.setData(resources);
                                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.fall_down_layout);
                                recyclerView.setLayoutAnimation(controller);
                                recyclerView.scheduleLayoutAnimation();
                            }
                        }else{
                            // An empty later page adds nothing, but onEnd still finishes the
                            // footer.
                            if(!ListUtils.isEmpty(resources)){
                                adapter.addData(resources);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The failed page is asked for again by the next load more. Its footer is
                        // finished here, as onEnd may now see page 1.
                        if (page > 1) {
                            page--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Runs after both success and failure, seeing page after onFail may have
                        // stepped it back.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }


    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Clicks are ignored until data exists and while the fragment has no activity.
        if(adapter == null || ListUtils.isEmpty(adapter.getData())){
            return;
        }
        Activity activity = getAttachActivity();
        if(activity == null){
            return;
        }
        List<DynamicWallpaperBean> dataList = adapter.getData();
        if(ListUtils.isValidIndex(position,dataList.size())){
            DynamicWallpaperBean data = dataList.get(position);
            // This bean only carries the clicked item's name, url and resType for the analytics
            // label; the preview itself gets its list from buildPreviewList.
            WallpaperBean localWallpaperData = new WallpaperBean(Parcel.obtain());
            localWallpaperData.setName(data.getName());
            localWallpaperData.setUrl(data.getUrl());
            localWallpaperData.setResType(data.getResType());
            ArrayList<Parcelable> list = buildPreviewList(dataList, position);
            Intent intent = new Intent(getAttachActivity(), ScrollWallpaperActivity.class);
            intent.putExtra("wallpaper_position",0).putParcelableArrayListExtra("wallpaper_list",list);
            // The result callback does nothing, so the grid keeps its position when the preview
            // closes.
            startActivityForResult(intent, (resultCode, data1) -> {
            });

            // The label joins the keyword and the bean's string form with " : " between them.
            Analytics.logEventWithLabel(getContext(), "event_id_dynamic_wp_selected", searchKeyword + " : " + localWallpaperData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment so their callbacks do not run after
        // destruction, then lets the adapter release its ads.
        EasyHttp.cancel(this);
        if(adapter != null){
            adapter.releaseAds();
        }
    }
}
