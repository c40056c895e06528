/*
 * Provides the base for search result screens: a status layout, a pull-to-refresh container and a
 * result list, all taken from one layout. A keyword arrives either as a SearchQuery event on the
 * main thread or from pull-to-refresh replaying the last keyword, and both go through search and
 * setSearchKeyword. The base search only clears the status view and records the keyword.
 * requestSearch is the shared helper that signs the key and posts a request with a caller-supplied
 * API and callback. The event-bus subscription runs from onCreate to onDestroy.
 */
package com.sytenia.metawp.ui.fragment;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.widget.StatusLayout;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.analytics.Analytics;
import app.analytics.SearchQuery;
import com.common.util.StringUtils;
import app.info.util.display.ScreenUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import ui.base.StatusViewController;
import wallpaper.model.SignedRequest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SearchBaseFragment extends CreateIconUrlFragment<AppActivity> implements StatusViewController, OnRefreshLoadMoreListener {

    private StatusLayout statusLayout;

    /**
     * Holds the last keyword passed to setSearchKeyword. Refresh re-runs it, so it is null until
     * the first search.
     */
    public String searchKeyword;
    public SmartRefreshLayout refreshLayout;
    public WrapRecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_res;
    }

    @CallSuper
    @Override
    public void initView() {
        // The three views are null until initView runs, so overrides must call super first, as
        // @CallSuper requires.
        statusLayout = findViewById(R.id.hl_browser_hint);
        refreshLayout = findViewById(R.id.srl_search_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = findViewById(R.id.rv_search_result);
    }

    @Override
    public void initData() {

    }

    /**
     * Left empty, so load-more pulls trigger no request from this class.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        search(searchKeyword);
    }

    public void search(String keyword) {
        hideStatus();
        setSearchKeyword(keyword);
    }

    @CallSuper
    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
        Analytics.logEventWithLabel(getContext(), "event_id_search_key", keyword);
    }

    public void requestSearch(String searchKey, IRequestApi request, OnHttpListener<?> callback) {
        // An empty key only shows a prompt and sends nothing, so the callback never fires in that
        // case.
        if (StringUtils.isEmpty(searchKey)) {
            toast(R.string.please_input_key_to_search);
            return;
        }

        SignedRequest signedRequest = new SignedRequest();
        String logicData = signedRequest
                .putLogic("searchKey", searchKey)
                .encodeLogic();

        String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(getContext());

        // These parameters are set on the shared EasyConfig, and they must be replaced before the
        // post so that it carries this search's signed data.
        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);

        EasyHttp.post(this)
                .api(request)
                .request(callback);
    }

    public void setRefreshMargins(int left, int top, int right, int bottom) {
        // The cast assumes the list's parent is the SmartRefreshLayout. The arguments are in dp,
        // so setRefreshMargins(0, 8, 0, 0) sets only a top margin of dpToPx(8) pixels.
        SmartRefreshLayout.LayoutParams params = (SmartRefreshLayout.LayoutParams) recyclerView.getLayoutParams();
        params.setMargins(
                ScreenUtils.dpToPx(left),
                ScreenUtils.dpToPx(top),
                ScreenUtils.dpToPx(right),
                ScreenUtils.dpToPx(bottom)
        );
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so each event reaches a live
        // fragment exactly once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels search requests tagged with this fragment so that their callbacks do not run
        // after destruction.
        EasyHttp.cancel(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because search updates the status view and fragment state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchQuery searchQuery) {
        search(searchQuery.getKeyword());
    }
}
