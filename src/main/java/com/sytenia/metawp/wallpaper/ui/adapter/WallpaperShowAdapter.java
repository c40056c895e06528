/*
 * Lays out wallpaper cells at a fixed width, computed once from the screen width and column count,
 * with the height derived from ITEM_RATIO. isAdItem routes each position to an ad holder or a
 * wallpaper holder, and subclasses decide where ads go. The wallpaper holder reads whichever bean
 * type the item is, picks the first non-empty image URL, and shows the star count only when it is
 * positive.
 */
package com.sytenia.metawp.wallpaper.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.DynamicWallpaperBean;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.ui.adapter.BaseAdAdapter;

import app.info.util.display.ScreenUtils;
import com.common.util.StringUtils;
import lib.base.app.data.image.ImageLoader;

/**
 * 壁纸网格（静态、动态、搜索结果、我的画作）：每格一张缩略图和名称，isAdItem 为 true 的位置显示一条原生广告。
 * 条目为 WallpaperBean 或 DynamicWallpaperBean。
 */
public abstract class WallpaperShowAdapter<T> extends BaseAdAdapter<T> {

    /** 壁纸格子的高宽比（竖屏手机壁纸） */
    private static final float ITEM_RATIO = 16f / 9f;

    /**
     * Example: a 1080 px screen at 3 px per dp with 2 columns gives dpToPx(2*8+24) = 120, so each
     * cell is (1080-120)/2 = 480 px wide and (int)(480*16/9) = 853 px tall.
     */
    private final int itemWidth;

    /**
     * @param spanCount 列数，与列表的布局管理器一致
     */
    public WallpaperShowAdapter(@NonNull Activity activity, int spanCount) {
        super(activity);
        // 与 LocalMediaShowAdapter 相同：去掉每列 8dp 和两侧共 24dp 的边距后平分
        itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(spanCount * 8 + 24)) / spanCount;
    }

    /** 该位置是否为广告占位 */
    public abstract boolean isAdItem(int position);

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder uses this type to decide which holder to create.
        return isAdItem(position) ? TYPE_AD : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            int margin = ScreenUtils.dpToPx(4);
            // The ad cell gets the same width and height as a wallpaper cell, with 4dp passed for
            // each margin, so ads line up with the grid.
            return new AdHolder(itemWidth, (int) (itemWidth * ITEM_RATIO), margin, margin, margin, margin, 0);
        }
        return new WallpaperHolder();
    }

    private final class WallpaperHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView imageView;
        private final TextView titleView;
        private final TextView countView;

        private WallpaperHolder() {
            super(R.layout.item_wallpaper);
            imageView = findViewById(R.id.iv_wallpaper_image);
            titleView = findViewById(R.id.tv_wallpaper_title);
            countView = findViewById(R.id.tv_answer_count);
        }

        @Override
        public void onBindView(int position) {
            T item = getItem(position);
            // The size is set on every bind because holders are recycled, so a reused view always
            // ends up at the computed cell size.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = (int) (itemWidth * ITEM_RATIO);
            imageView.setLayoutParams(params);

            String thumbnail;
            String name;
            int starCount;
            // The thumbnail falls back from the thumbnail URL to the image or preview URL and then
            // to the plain URL. Items of any other type load a null image and show no title.
            if (item instanceof DynamicWallpaperBean) {
                DynamicWallpaperBean bean = (DynamicWallpaperBean) item;
                thumbnail = firstNotEmpty(bean.getThumbnailUrl(), bean.getImageUrl(), bean.getUrl());
                name = bean.getName();
                starCount = bean.getStarCount();
            } else if (item instanceof WallpaperBean) {
                WallpaperBean bean = (WallpaperBean) item;
                thumbnail = firstNotEmpty(bean.getThumbnailUrl(), bean.getPreviewUrl(), bean.getUrl());
                name = bean.getName();
                starCount = bean.getStarCount();
            } else {
                thumbnail = null;
                name = null;
                starCount = 0;
            }

            ImageLoader.with(getContext()).load(thumbnail).into(imageView);
            titleView.setText(name);
            // A count of zero or less hides the view entirely rather than showing 0.
            if (starCount > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(formatCount(starCount));
            } else {
                countView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRecycled() {
            // Clearing the load on recycle stops an old image or a pending request from landing in
            // a reused cell.
            ImageLoader.with(getContext()).clear(imageView);
        }
    }

    /**
     * Returns the first value StringUtils treats as non-empty: for example, (null, "a", "b") gives
     * "a". Returns null when no value qualifies or no values are passed.
     */
    private static String firstNotEmpty(String... values) {
        for (String value : values) {
            if (StringUtils.isNotEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
