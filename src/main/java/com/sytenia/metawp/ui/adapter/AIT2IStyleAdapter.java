/*
 * Shows ThemeItem entries as cells holding a name and a thumbnail. The thumbnail is loaded by
 * ImageLoader from the item's thumbnail string. The checked flag picks a single color that is used
 * for both the title text and the icon's background, so a selected cell highlights its label and
 * frame together. Selection state lives on the items, and a rebind shows the change.
 */
package com.sytenia.metawp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;
import com.hjq.base.BaseAdapter;

import lib.base.app.data.image.ImageLoader;
import wallpaper.model.ThemeItem;

public class AIT2IStyleAdapter extends AppAdapter<ThemeItem> {

    public AIT2IStyleAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StyleViewHolder();
    }

    public final class StyleViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        private StyleViewHolder() {
            super(R.layout.item_style);

            this.titleView = findViewById(R.id.tv_style);
            this.iconView = findViewById(R.id.iv_style);
        }

        @Override
        public void onBindView(int position) {
            Context context = AIT2IStyleAdapter.this.getContext();
            ThemeItem item = getItem(position);
            String name = item.getName();
            boolean checked = item.isChecked();
            String thumbnail = item.getThumbnail();
            titleView.setText(name);

            ImageLoader.with(context).load(thumbnail).into(iconView);

            // The color is parsed on every bind; the same int drives both the text color and the
            // background, so the two never disagree.
            int color = Color.parseColor(checked ? "#66CBEE" : "#C9C9C9");
            titleView.setTextColor(color);
            iconView.setBackgroundColor(color);
        }
    }
}
