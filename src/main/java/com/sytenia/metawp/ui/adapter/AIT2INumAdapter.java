/*
 * Binds a list of SelectableNumber items into number cells built from one layout. Each cell shows
 * the item's number and one of two rounded backgrounds, chosen by the item's checked flag. The
 * selection state lives on the items, so callers change it there and rebind the cell to update its
 * look.
 */
package com.sytenia.metawp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;
import com.hjq.base.BaseAdapter;

import wallpaper.model.SelectableNumber;

public class AIT2INumAdapter extends AppAdapter<SelectableNumber> {

    public AIT2INumAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is ignored.
        return new NumViewHolder();
    }

    public final class NumViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView numberView;

        private NumViewHolder() {
            super(R.layout.item_num);

            this.numberView = findViewById(R.id.tv_num);
        }

        @Override
        public void onBindView(int position) {
            SelectableNumber item = getItem(position);
            Integer num = item.getNum();
            // The Integer goes through String.valueOf(Object), so a null number shows as the text
            // "null".
            numberView.setText(String.valueOf(num));

            // Checked items get the blue bordered background and unchecked ones the plain white
            // background.
            int bgResId = item.isChecked() ? R.drawable.blue_all_rounder_solid_and_stroke_8dp_bg : R.drawable.white_all_rounder_solid_8dp_bg;
            numberView.setBackgroundResource(bgResId);
        }
    }
}
