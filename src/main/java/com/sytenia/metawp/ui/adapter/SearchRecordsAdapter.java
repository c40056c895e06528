/*
 * Shows saved search keywords as plain text rows, one string per row in list order.
 */
package com.sytenia.metawp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;
import com.hjq.base.BaseAdapter;

public class SearchRecordsAdapter extends AppAdapter<String> {

    public SearchRecordsAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public KeywordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One view type; every row uses the same layout.
        return new KeywordViewHolder();
    }

    public final class KeywordViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView keywordView;

        private KeywordViewHolder() {
            super(R.layout.item_search_records);

            this.keywordView = findViewById(R.id.tv_search_keyword);
        }

        @Override
        public void onBindView(int position) {
            String item = getItem(position);
            // The string is shown as it is, with no trimming or formatting.
            keywordView.setText(item);
        }
    }
}
