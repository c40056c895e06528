/*
 * Shows the device's own static or dynamic wallpapers, chosen by an argument, in a two-column
 * staggered grid once MANAGE_EXTERNAL_STORAGE is granted; otherwise it shows a tip that opens a
 * permission dialog. initData reads the type, checks the permission and starts a MediaLoader, and
 * onMediaLoaded moves the result to the main thread for bindMediaList. Tapping an item opens
 * ScrollWallpaperActivity, and its result scrolls the grid to where the user stopped.
 * Pull-to-refresh and a permission grant both rerun initData.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.app.AppFragment;
import com.sytenia.metawp.mvc.bean.LocalMediaBean;
import com.sytenia.metawp.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.LocalMediaShowAdapter;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.analytics.Analytics;
import com.common.core.media.loader.MediaLoader;
import com.hjq.permissions.OnPermissionCallback;
import com.common.util.ListUtils;
import lib.base.app.ui.dialog.PermissionDialogBuilder;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LocalMediaShowFragment extends AppFragment<AppActivity> implements BaseAdapter.OnItemClickListener {

    /**
     * Argument key read in initData.
     */
    public static final String MEDIA_TYPE_KEY = "type_media_name";

    public static final int TYPE_STATIC = 0;

    public static final int TYPE_DYNAMIC = 1;

    private SmartRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private LocalMediaShowAdapter adapter;
    private TextView permissionTipView;
    /**
     * The real value comes from the arguments in initData, so it stays static until then.
     */
    private int mediaType = TYPE_STATIC;

    /**
     * True when called on the thread that owns the main Looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void showPermissionDialog(View v) {
        // Not cancelable by outside touch or back; only the confirm button leads to the permission
        // request.
        new PermissionDialogBuilder.Builder(getActivity())
                .setTitle(R.string.common_permission_alert)
                .setMessage(getString(R.string.permission_request_of_storage))
                .setConfirm(R.string.common_permission_goto)
                .setTextGravity(R.id.tv_message_message, Gravity.START)
                .setCancel(R.string.common_cancel)
                .setCancelable(false)
                .setListener(this::onPermissionDialogConfirm)
                .show();
    }

    private void onPermissionDialogConfirm(BaseDialog dialog) {
        requestStoragePermission();
    }

    /**
     * Reruns the whole initData, so the permission check and a fresh MediaLoader run again.
     */
    private void onRefresh(@NonNull RefreshLayout layout) {
        initData();
    }

    @Override
    public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View itemView, int position) {
        if (adapter == null) return;
        List<LocalMediaBean> allWallpaper = adapter.getData();
        if (ListUtils.isEmpty(allWallpaper)) return;
        if (ListUtils.isValidIndex(position, allWallpaper.size())) {
            LocalMediaBean localMediaBean = allWallpaper.get(position);
            // Both branches open the preview the same way and differ only in the analytics label;
            // any other type does nothing.
            if (mediaType == TYPE_DYNAMIC) {
                openScrollWallpaper(position, adapter.getData(), mediaType);
                Analytics.logEventWithLabel(getContext(),
                        "event_id_local_dynamic_wp_selected",
                        localMediaBean.toString());
            } else if (mediaType == TYPE_STATIC) {
                openScrollWallpaper(position, adapter.getData(), mediaType);
                Analytics.logEventWithLabel(getContext(),
                        "event_id_local_static_wp_selected",
                        localMediaBean.toString());
            }
        }
    }

    private void openScrollWallpaper(int position, List<LocalMediaBean> list, int mediaType) {
        Activity activity = getActivity();
        // Skips navigation once the host activity is finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        {
            ArrayList<Parcelable> listToPass = buildPreviewList(list, position);
            // Position 0 is sent, and onScrollBackResult adds the returned index to the tapped
            // position, so the preview list is read as starting at the tapped item.
            startActivityForResult(new Intent(getAttachActivity(), ScrollWallpaperActivity.class)
                            .putExtra("wallpaper_position", 0)
                            .putParcelableArrayListExtra("wallpaper_list", listToPass),
                    // 处理回调结果
                    (resultCode, data) -> onScrollBackResult(position, list, resultCode, data)
            );
        }
    }

    private void onScrollBackResult(int position, List<LocalMediaBean> list, int resultCode, @Nullable Intent data) {
        // Cancelled previews and results without data leave the grid where it is.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        int index = data.getIntExtra("wallpaper_position", 0);
        // Example: tapping item 3 and returning index 2 scrolls to 5, but only when the list has
        // more than five items.
        int targetPos = position + index;
        if (ListUtils.isValidIndex(targetPos, list.size())) {
            recyclerView.scrollToPosition(targetPos);
        }
    }

    /**
     * The type travels in the arguments so a recreated fragment can read it again in initData.
     */
    public static LocalMediaShowFragment newInstance(int type) {
        LocalMediaShowFragment localMediaFragment = new LocalMediaShowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(MEDIA_TYPE_KEY, type);
        localMediaFragment.setArguments(bundle);
        return localMediaFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_show;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.srl_icon_list);
        // Pull-to-refresh stays off until initData finds the permission granted.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        permissionTipView = findViewById(R.id.tv_request_permission);

        recyclerView = findViewById(R.id.rv_icon_list);
        recyclerView.setItemAnimator(null);
        
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, 
                RecyclerView.VERTICAL);
        // GAP_HANDLING_NONE keeps items from being moved between columns to fill gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);

        // Span count 2 matches the layout manager's two columns.
        adapter = new LocalMediaShowAdapter(requireContext(), 2);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnWrapHolderListener(new WrapRecyclerView.OnWrapHolderListener() {

            @Override
            public void onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
                // Applied to the wrapper's footer so the spacer spans both columns instead of one.
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                // 尾部占满整行
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            }

            @Override
            public void onUnbind(@NonNull RecyclerView.ViewHolder viewHolder) {
            }
        });
    }

    @Override
    public void initData() {

        Bundle arguments = getArguments();
        // Without arguments nothing loads and the type stays TYPE_STATIC.
        if (arguments == null) return;
        mediaType = arguments.getInt(MEDIA_TYPE_KEY);
        // Only MANAGE_EXTERNAL_STORAGE is checked; without it the grid stays empty and the tip
        // opens the dialog.
        if (!XXPermissions.isGranted(requireContext(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // 无权限
            permissionTipView.setVisibility(View.VISIBLE);
            permissionTipView.setOnClickListener(this::showPermissionDialog);
        } else {
            refreshLayout.setEnableRefresh(true);
            // The refresh spinner shown here is ended by finishRefresh in bindMediaList.
            refreshLayout.autoRefresh();
            MediaLoader mediaLoader = new MediaLoader();
            if (mediaType == TYPE_DYNAMIC) {
                mediaLoader.loadDynamicMedia(requireContext(), this::onMediaLoaded, false);
            } else if (mediaType == TYPE_STATIC) {
                mediaLoader.loadStaticMedia(requireContext(), this::onMediaLoaded, false);
            }
        }
    }

    private void onMediaLoaded(List<LocalMediaBean> mediaBeanList,
                               HashMap<String, List<LocalMediaBean>> folders) {
        // The loader may call back on any thread; RecyclerView updates must happen on the main
        // thread.
        if (isMainThread()) {
            bindMediaList(mediaBeanList);
        } else {
            Activity activity = getAttachActivity();
            // Results arriving after the activity starts finishing are dropped.
            if (activity == null || activity.isFinishing()) return;
            activity.runOnUiThread(() -> showMediaList(mediaBeanList));
        }
    }

    private void showMediaList(List<LocalMediaBean> list) {
        bindMediaList(list);
    }

    private void bindMediaList(List<LocalMediaBean> mediaBeanList) {
        // The footer count check keeps repeated loads from refresh from adding the spacer layout again.
        if (recyclerView.getFooterViewsCount() == 0) {
            recyclerView.addFooterView(R.layout.fragment_list_space_layout);
        }
        // Replaces the adapter's whole list on each load.
        adapter.setData(mediaBeanList);
        refreshLayout.finishRefresh();
        // The fall-down animation replays on every bind, including after refresh.
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(),
                R.anim.fall_down_layout));
        recyclerView.scheduleLayoutAnimation();
    }


    private void requestStoragePermission() {
        XXPermissions.with(requireActivity())
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial leaves the tip visible, so tapping it shows the dialog again.
                        OnPermissionCallback.super.onDenied(permissions, never);
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant leaves the tip shown and loads nothing.
                        if (!all) return;
                        permissionTipView.setVisibility(View.GONE);
                        initData();
                    }
                });
    }
}
