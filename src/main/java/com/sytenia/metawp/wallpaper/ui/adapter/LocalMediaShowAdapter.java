/*
 * Shows local photos and videos in a staggered grid. The column width comes from the screen width
 * and the span count. Each thumbnail's height follows its picture's height-to-width ratio, which
 * is kept in an MMKV store keyed by file path. A path seen for the first time is shown square and
 * loaded once to measure it; it is then resized and its ratio saved, so later binds size it at
 * once. Below each picture, photos show a camera icon and a date, and videos show a video icon and
 * a play time; a size label appears only when the size is positive.
 */
package com.sytenia.metawp.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.metawp.R;
import com.sytenia.metawp.mvc.bean.LocalMediaBean;
import com.sytenia.metawp.widget.PlayerView;
import com.hjq.base.AppAdapter;
import com.tencent.mmkv.MMKV;

import lib.base.app.data.image.ImageLoader;
import app.info.core.text.SizeFormatter;
import app.info.util.DateUtils;
import app.info.util.display.ScreenUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class LocalMediaShowAdapter extends AppAdapter<LocalMediaBean> {
    public static final String SCALE_STORE_ID = "local_wallpaper_scale";
    /**
     * Maps a media path to its height divided by its width, and a path with no entry reads back as
     * 0.
     */
    private final MMKV scaleStore = MMKV.mmkvWithID(SCALE_STORE_ID);

    /**
     * The pixel width of one column, shared by every holder and recomputed when the span count
     * changes.
     */
    private int itemWidth;

    public LocalMediaShowAdapter(Context context, int spanCount) {
        super(context);
        // Screen width minus (spanCount*2*4 + 24) dp, split evenly. For example, two columns use
        // 40dp, which is 120px on a 1080px screen at density 3, so each item is (1080 - 120) / 2 =
        // 480px.
        itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx((spanCount * 2) * 4 + 24)) / (spanCount);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaHolder();
    }

    /**
     * Does nothing until the adapter is attached to a RecyclerView. Once attached, it swaps in a
     * new vertical staggered layout manager with gap handling off, recomputes itemWidth and
     * rebinds all rows.
     */
    public void updateSpanCount(int spanCount) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // Must run before notifyDataSetChanged, because onBindView reads itemWidth.
        itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx((spanCount * 2) * 4 + 24)) / (spanCount);
        notifyDataSetChanged();
    }

    public final class MediaHolder extends ViewHolder {
        private final ImageView thumbnail;
        private final TextView titleText;
        private final TextView countText;
        /**
         * The pre-load that measures an uncached picture. It is not tied to the view, so
         * clearing the view leaves it running; onRecycled clears it as well.
         */
        private SimpleTarget<Drawable> sizeTarget;

        private MediaHolder() {
            super(R.layout.item_wallpaper);
            thumbnail = findViewById(R.id.iv_wallpaper_image);
            titleText = findViewById(R.id.tv_wallpaper_title);
            countText = findViewById(R.id.tv_answer_count);
        }

        @Override
        public void onBindView(int position) {
            Context context = getContext();
            LocalMediaBean item = getItem(position);

            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            // The width is set on every bind, and the height is derived from it below.
            layoutParams.width = itemWidth;

            // 按缓存的宽高比设置高度，没有缓存时先加载图片再计算并保存
            String url = item.getPath();
            float scale = scaleStore.decodeFloat(url);
            // 0 means no ratio is stored for this path yet.
            if (scale == 0.0f) {
                // A square placeholder until the real size is known.
                layoutParams.height = layoutParams.width;
                sizeTarget = ImageLoader.with(context)
                        .load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // For example, a 1000 by 1500 picture gives 1.5, so a 480px item
                                // becomes 720px tall.
                                float scale = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                                layoutParams.height = (int) (layoutParams.width * scale);
                                // Saved under the path so the next bind of this path takes the
                                // cached branch.
                                scaleStore.encode(url, scale);
                                // Shows the drawable already loaded instead of fetching the path a
                                // second time.
                                ImageLoader.with(context)
                                        .load(resource)
                                        .into(thumbnail);
                            }
                        });
            } else {
                layoutParams.height = (int) (layoutParams.width * scale);
                ImageLoader.with(context)
                        .load(url)
                        .into(thumbnail);
            }

            long duration = item.getDuration();
            // A zero or negative duration counts as a photo.
            if (duration <= 0) {
                setTextDrawable(titleText, R.drawable.photocam_ic);
                titleText.setText(DateUtils.formatDate(item.getDate()));
            } else {
                setTextDrawable(titleText, R.drawable.videocam_ic);
                // The duration is narrowed to int for the formatter.
                titleText.setText(PlayerView.formatTime((int) duration));
            }

            float sizeValue = item.getSizeValue();
            // GONE rather than INVISIBLE, so the label takes no space when there is no size.
            if (sizeValue <= 0) {
                countText.setVisibility(View.GONE);
            } else {
                countText.setVisibility(View.VISIBLE);
                countText.setText(SizeFormatter.format(sizeValue));
            }
        }

        @Override
        public void onRecycled() {
            ImageLoader.with(getContext()).clear(thumbnail);
            ImageLoader.with(getContext()).clear(sizeTarget);
        }
    }


    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to a 20dp square
     * first. A resource that resolves to null leaves the text view untouched.
     */
    private void setTextDrawable(@NonNull TextView textView, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
        if (drawable == null) {
            return;
        }
        int size = ScreenUtils.dpToPx(20.0F);
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(8.0F));
    }
}
