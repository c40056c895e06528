/*
 * Drives a fixed settings menu from the Setting enum. refreshData loads getAllSettings into the
 * adapter, and the order of that list is the display order. Each constant pairs an icon resource
 * with a name string resource. The holder draws the icon at 36dp above the name text.
 */
package com.sytenia.metawp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;
import com.hjq.base.BaseAdapter;

import app.info.util.display.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public class SettingsAdapter extends AppAdapter<SettingsAdapter.Setting> {

    public SettingsAdapter(@NonNull Context context) {
        super(context);
    }

    public List<Setting> getAllSettings() {
        // Builds a new list on each call; its order sets the display order, and it is fixed-size,
        // so add or remove would throw UnsupportedOperationException.
        return Arrays.asList(new Setting[]{
                SettingsAdapter.Setting.QQ,
                SettingsAdapter.Setting.TIKTOK,
                SettingsAdapter.Setting.KWAI,
                SettingsAdapter.Setting.SINA,
                SettingsAdapter.Setting.FEEDBACK,
                SettingsAdapter.Setting.UPDATE,
                SettingsAdapter.Setting.CLEAR,
                SettingsAdapter.Setting.PRAISE,
                SettingsAdapter.Setting.AGREEMENT,
                SettingsAdapter.Setting.POLICY,
                SettingsAdapter.Setting.ABOUT
        });
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingViewHolder();
    }

    public void refreshData() {
        // Replaces the whole adapter content with the fixed list, so calling it again resets any
        // changes to the menu.
        super.setData(getAllSettings());
    }

    /**
     * Each constant holds a drawable resource id and a string resource id, read only by the view
     * holder.
     */
    public enum Setting {
        //QQ群
        QQ(R.mipmap.ic_mine_official_qq_group, R.string.mine_official_qq_group),
        //抖音
        TIKTOK(R.mipmap.ic_mine_official_tiktok, R.string.mine_official_tiktok),
        //快手
        KWAI(R.mipmap.ic_mine_official_kwai, R.string.mine_official_kwai),
        //新浪
        SINA(R.mipmap.ic_mine_official_sina, R.string.mine_official_sina),
        //意见反馈
        FEEDBACK(R.mipmap.ic_mine_feedback, R.string.mine_feedback),
        //版本更新
        UPDATE(R.mipmap.ic_mine_update, R.string.mine_update),
        //清除缓存
        CLEAR(R.mipmap.ic_mine_clear_cache, R.string.mine_clear_cache),
        //五星好评
        PRAISE(R.mipmap.ic_mine_five_star_praise, R.string.mine_five_star_praise),
        //用户协议
        AGREEMENT(R.mipmap.ic_mine_user_agreement, R.string.mine_user_agreement),
        //隐私政策
        POLICY(R.mipmap.ic_mine_privacy_policy, R.string.mine_privacy_policy),
        //关于我们
        ABOUT(R.mipmap.ic_mine_about_us, R.string.mine_about_us);
        private final int mSettingIcon;
        private final int mSettingName;

        Setting(int icon, int name) {
            this.mSettingIcon = icon;
            this.mSettingName = name;
        }

        public int getSettingIcon() {
            return mSettingIcon;
        }

        public int getSettingName() {
            return mSettingName;
        }
    }

    public final class SettingViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView nameView;

        private SettingViewHolder() {
            super(R.layout.item_mine_settings);

            this.nameView = findViewById(R.id.tv_setting_name);
        }

        @Override
        public void onBindView(int position) {
            Setting item = getItem(position);
            Drawable drawable = ContextCompat.getDrawable(SettingsAdapter.this.getContext(), item.getSettingIcon());
            // setCompoundDrawables uses the drawable's bounds as given, so bounds of 36dp
            // converted to pixels must be set first or the icon will not size correctly.
            int iconSize = ScreenUtils.dpToPx(36.0f);
            drawable.setBounds(0, 0, iconSize, iconSize);
            nameView.setCompoundDrawables(null, drawable, null, null);
            nameView.setText(SettingsAdapter.this.getString(item.getSettingName()));
        }
    }
}
