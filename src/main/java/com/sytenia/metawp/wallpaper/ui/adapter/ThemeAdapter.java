/*
 * Binds theme cells. Each holder inflates item_theme once, and onBindView then fills in the name
 * and loads the preview image of the WallpaperBean at that position.
 */
package com.sytenia.metawp.wallpaper.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.AppAdapter;
import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.WallpaperBean;

import lib.base.app.data.image.ImageLoader;

/**
 * 主题页的主题格子：预览图和名称
 */
public final class ThemeAdapter extends AppAdapter<WallpaperBean> {

    public ThemeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
        // Every cell uses the same layout, so viewType is ignored.
        return new ThemeHolder();
    }

    private final class ThemeHolder extends ViewHolder {

        private final ImageView imageView;
        private final TextView nameView;

        private ThemeHolder() {
            super(R.layout.item_theme);
            imageView = findViewById(R.id.iv_theme_image);
            nameView = findViewById(R.id.tv_theme_name);
        }

        @Override
        public void onBindView(int position) {
            WallpaperBean theme = getItem(position);
            nameView.setText(theme.getName());
            // The preview URL is the only image source here; unlike WallpaperShowAdapter, there is
            // no fallback chain of thumbnail URLs.
            ImageLoader.with(getContext())
                    .load(theme.getPreviewUrl())
                    .into(imageView);
        }
    }
}
