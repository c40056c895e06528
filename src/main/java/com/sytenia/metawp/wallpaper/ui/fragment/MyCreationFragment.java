/*
 * Loads the user's generated wallpapers page by page from a signed, encrypted endpoint and shows
 * them in a staggered grid with ad placeholders mixed in. The refresh layout's callbacks set page,
 * either back to 1 or one higher, and then call loadGeneratedWallpapers. That method builds the
 * signed parameters, posts the request, decrypts and parses the reply, maps each resource to a
 * WallpaperBean and inserts placeholders. Depending on page, it then replaces or extends the
 * adapter data. The adapter is created on the first non-empty first page, and a click opens a
 * scrolling preview that can scroll the grid on return.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.http.response.AIResEntity;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.ui.fragment.CreateIconUrlFragment;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseAdapter;
import com.hjq.widget.layout.WrapRecyclerView;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import lib.core.config.constants.AppConstants;
import app.net.request.TextToImageRssRequest;
import wallpaper.model.PageResult;
import wallpaper.model.SignedRequest;
import app.net.common.ApiResponse;
import util.logging.Logger;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import com.common.util.StringUtils;
import lib.base.util.user.DeviceIdUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Lists the wallpapers the user generated, queried by union id and resType, in a two-column
 * staggered grid. An ad slot is inserted after every AD_INTERVAL items of each page.
 */
public final class MyCreationFragment extends CreateIconUrlFragment<AppActivity>  implements BaseAdapter.OnItemClickListener {

    private static final String SORT_ID_KEY = "sort_id";
    private static final String SORT_NAME_KEY = "sort_name";

    private SmartRefreshLayout refreshLayout;

    private WrapRecyclerView recyclerView;
    private WallpaperShowAdapter<WallpaperBean> adapter;

    /**
     * One-based page number sent as pageNum. It is shared by the refresh callbacks and the request
     * callback, which reads it again when the reply arrives to choose between replacing and
     * appending and to decide which indicator to finish.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Sent as resType; it stays 1 unless readArguments finds arguments, in which case it takes the
     * sort id.
     */
    private int resType = 1;

    /**
     * The sort id goes under SORT_ID_KEY and comes back as resType in readArguments, so it selects
     * which kind of generated resource is listed.
     */
    public static MyCreationFragment newInstance(int sortId, String sortName, String lastPageTitle) {
        MyCreationFragment pageChildFragment = new MyCreationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SORT_ID_KEY, sortId);
        bundle.putString(SORT_NAME_KEY, sortName);
        bundle.putString("lastPageTitle", lastPageTitle);
        pageChildFragment.setArguments(bundle);
        return pageChildFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_show;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.srl_icon_list);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the reply replace the adapter data, and onEnd then finishes
                // the header rather than the footer.
                page = 1;
                loadGeneratedWallpapers();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request is sent; onFail steps it back for pages above 1 so
                // the same page is asked for again.
                page++;
                loadGeneratedWallpapers();
            }
        });

        recyclerView = findViewById(R.id.rv_icon_list);
        // Item animations are off; the first page instead gets a layout animation scheduled in
        // onSucceed.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        // With no arguments, resType keeps its default and no load is started from here.
        if (arguments == null) {
            return;
        }
        resType = arguments.getInt(SORT_ID_KEY);
        sortName = arguments.getString(SORT_NAME_KEY);
        lastPageTitle = arguments.getString("lastPageTitle");

        loadGeneratedWallpapers();
    }

    /**
     * The request and the handling of its reply both depend on the current value of page, which
     * the callbacks read only when the reply arrives; pageSize fixes how many resources are asked
     * for per page.
     */
    private void loadGeneratedWallpapers(){
        String unionId = DeviceIdUtils.getUnionId(getAttachActivity());

        /**
         * 逻辑数据
         */
        String logicData = new SignedRequest()
                .putLogic("unionId", unionId)
                .putLogic("resType", resType)
                .putLogic("pageSize", pageSize)
                .putLogic("pageNum", page)
                .encodeLogic();

        // basicData is signed over logicData, so logicData has to be encoded first.
        String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(getContext());

        // Both strings go onto the shared EasyConfig instance as parameters rather than onto this
        // request alone, and they are set again before every post.
        EasyConfig.getInstance()
                .addParam("basicData",basicData)
                .addParam("logicData",logicData);

        EasyHttp.post(this)
                .api(new TextToImageRssRequest())
                .request(new HttpCallback<ApiResponse<String>>(this) {
                    @Override
                    public void onSucceed(ApiResponse<String> data) {
                        // The payload arrives as an encrypted string; it is decrypted and then
                        // parsed as a PageResult of AIResEntity, with a TypeToken so Gson keeps
                        // the generic element type.
                        String decryptStr = DecryptUtils.decrypt(data.getData());
                        Logger.debug(TAG,"queryGeneratedRes#onSucceed: decryptStr = " + decryptStr);
                        Gson gson = new Gson();
                        TypeToken<PageResult<AIResEntity>> gsonType
                                = new TypeToken<PageResult<AIResEntity>>() {};
                        PageResult<AIResEntity> result = gson.fromJson(decryptStr, gsonType.getType());
                        List<AIResEntity> resources = result.getResources();

                        List<WallpaperBean> dataList = new ArrayList<>();
                        if(ListUtils.isNotEmpty(resources)){
                            for(AIResEntity res : resources){
                                Float remarkScore = res.getRemarkScore();
                                // Each field is copied across explicitly onto a bean built from a
                                // fresh Parcel.
                                WallpaperBean wallpaperBean = new WallpaperBean(Parcel.obtain());
                                wallpaperBean.setId(String.valueOf(res.getId()));
                                wallpaperBean.setName(res.getName());
                                wallpaperBean.setThumbnailUrl(res.getThumbUrl());
                                wallpaperBean.setUrl(res.getUrl());
                                wallpaperBean.setDescription(res.getDescription());
                                wallpaperBean.setCreateTime(res.getCreateTime());
                                //是否已经预览
                                boolean previewed = false;
                                // An item counts as previewed when remarkScore is present and
                                // non-zero: null or 0 gives false, while 3.5 gives true.
                                if((remarkScore != null && remarkScore.floatValue() != 0F) ){
                                    previewed = true;
                                }

                                    wallpaperBean.setPreviewed(previewed);
                                wallpaperBean.setResType(res.getResType());

                                dataList.add(wallpaperBean);
                            }
                        }

                        if(!ListUtils.isEmpty(dataList)){
                            int i = 0;
                            List<WallpaperBean> finalAlbumList = new ArrayList<>();
                            for(WallpaperBean item : dataList){
                                finalAlbumList.add(item);
                                // 每隔固定条数插入一个空的占位项
                                if(i > 0){
                                    // Counting from i = 0, a placeholder follows item i when i is
                                    // above 0 and i + 1 is a multiple of AD_INTERVAL. With an
                                    // interval of 4, a page of 10 gets placeholders after items 3
                                    // and 7, giving 12 entries. The count restarts on every page.
                                    if((i + 1) % AppConstants.AD_INTERVAL == 0){
                                        // The placeholder is given no url, which is what isAdItem
                                        // checks to show an ad slot in its place.
                                        finalAlbumList.add(new WallpaperBean(Parcel.obtain()));
                                    }
                                }
                                i ++;
                            }
                            dataList.clear();
                            dataList.addAll(finalAlbumList);
                        }

                        if(page == 1){
                            if(ListUtils.isEmpty(dataList)){
                                // An empty first page marks the list as having no more data and
                                // leaves any current adapter contents as they are.
                                refreshLayout.finishRefreshWithNoMoreData();
                            }else{
                                // The adapter and its layout manager are only created here, on the
                                // first non-empty first page.
                                if(adapter == null){
                                    setupAdapter(dataList);
                                }else{
                                    adapter.setData(dataList);
                                }

                                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getAttachActivity(), R.anim.fall_down_layout);
                                recyclerView.setLayoutAnimation(controller);
                                recyclerView.scheduleLayoutAnimation();
                            }
                        }else{
                            // Appended pages are dropped while adapter is still null, which is the
                            // case until a non-empty first page has arrived.
                            if(!ListUtils.isEmpty(dataList) && adapter != null){
                                adapter.addData(dataList);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Hides any loading dialog and shows the error message as a toast.
                        hideDialog();
                        toast(e.getMessage());
                        Logger.debug(TAG,"queryGeneratedRes#onFail: error = " + e.getMessage());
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
                        // Runs after both success and failure; page decides whether the header or
                        // the footer is finished.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }


    /**
     * 设置适配器
     */
    private void setupAdapter(List<WallpaperBean> data) {
        if(ListUtils.isEmpty(data)){
            return;
        }
        // Two columns laid out vertically; GAP_HANDLING_NONE keeps items from being moved around
        // to fill gaps between the columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // isAdItem treats any item whose url is empty as an ad slot, which matches the
        // placeholders inserted in loadGeneratedWallpapers.
        adapter = new WallpaperShowAdapter<WallpaperBean>(getAttachActivity(), 2) {
            @Override
            public boolean isAdItem(int position) {
                return StringUtils.isEmpty(getItem(position).getUrl());
            }

            @Override
            public String getAdName() {
                return "画作";
            }
        };
        adapter.setOnItemClickListener(this);
        // 设置适配器
        recyclerView.setAdapter(adapter);
        adapter.setData(data);
        // The footer count check ensures the two spacing footers are added only once, even if
        // setupAdapter runs again.
        if(recyclerView.getFooterViewsCount() == 0){
            recyclerView.addFooterView(R.layout.fragment_list_space_layout);
            recyclerView.addFooterView(R.layout.fragment_list_space_layout);
        }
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
        List<WallpaperBean> dataList = adapter.getData();
        if(ListUtils.isValidIndex(position,dataList.size())){
            // The preview list comes from buildPreviewList with the clicked position, and the
            // activity is told to start at index 0 of that list.
            ArrayList<Parcelable> list = buildPreviewList(dataList, position);
            Intent intent = new Intent(getAttachActivity(), ScrollWallpaperActivity.class);
            intent.putExtra("wallpaper_position",0).putParcelableArrayListExtra("wallpaper_list",list);
            // The clicked position and the list are captured so the result can be mapped back to a
            // grid index.
            startActivityForResult(intent, (resultCode, data) -> {
                onWallpaperResult(position, dataList, resultCode, data);
            });
        }
    }

    /**
     * The returned wallpaper_position is treated as an offset from the clicked item: clicking item
     * 5 and returning 3 scrolls to 8. The scroll only happens when that index lies inside
     * dataList; with no extra, the offset is 0.
     */
    private void onWallpaperResult(int originPosition, List<WallpaperBean> dataList, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 获取偏移的角标
            int position = data.getIntExtra("wallpaper_position", 0) + originPosition;
            if (ListUtils.isValidIndex(position, dataList.size())) {
                recyclerView.scrollToPosition(position);
            }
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
