/*
 * Shows full-screen wallpaper pages that are browsed by scrolling, mixing dynamic wallpapers,
 * network wallpapers and local media. An item with an empty link or path becomes an ad slot:
 * isAdItem decides this, getItemViewType maps it to -1, and onCreateViewHolder builds a
 * screen-sized ad holder for it. Every other item gets a WallpaperHolder. Image loading and the
 * activity check go through one shared WallpaperShowTool, which releaseWallpaper frees. The
 * materialNote flag switches the setter button's label and how the picture is scaled.
 */
package com.sytenia.metawp.wallpaper.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jzvd.Jzvd;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.http.response.DynamicWallpaperBean;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.sytenia.metawp.mvc.bean.LocalMediaBean;
import com.sytenia.metawp.ui.adapter.BaseAdAdapter;
import com.sytenia.metawp.wallpaper.WallpaperShowTool;
import com.sytenia.metawp.widget.MyJzvdStd;
import com.hjq.widget.view.SubmitButton;

import e.core.MediaTypes;
import lib.base.app.link.UrlConfig;
import lib.base.app.data.image.ImageLoader;
import com.common.util.StringUtils;
import app.info.util.display.ScreenUtils;

public class ScrollWallpaperAdapter<T> extends BaseAdAdapter<T> {

    /**
     * One tool for the whole adapter, and every holder loads its images through it.
     */
    public WallpaperShowTool showTool;
    private boolean materialNote;

    public ScrollWallpaperAdapter(Activity context) {
        super(context);
        showTool = new WallpaperShowTool();
        // A static Jzvd setting, so it applies to every Jzvd player, not only those in this
        // adapter.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
    }

    @Override
    public String getAdName() {
        return getString(R.string.wallpaper_scroll_to_browse);
    }

    /**
     * 释放一些部件
     */
    public void releaseWallpaper() {
        showTool.release();
    }

    public WallpaperShowTool getShowTool() {
        return showTool;
    }

    /**
     * Any item of another type is never an ad. For example, a WallpaperBean whose url is empty
     * returns true.
     */
    public boolean isAdItem(int position) {
        T item = getItem(position);

        if (item instanceof DynamicWallpaperBean) {
            return StringUtils.isEmpty(((DynamicWallpaperBean) item).getUrl());
        }

        if (item instanceof WallpaperBean) {
            return StringUtils.isEmpty(((WallpaperBean) item).getUrl());
        }

        if (item instanceof LocalMediaBean) {
            return StringUtils.isEmpty(((LocalMediaBean) item).getPath());
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 is the ad type from getItemViewType, and any other type, including 4, gets a
        // wallpaper page.
        if (viewType == -1) {
            return new AdHolder(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), 0, 0, 0, 0, 3);
        } else {
            return new WallpaperHolder();
        }
    }

    /**
     * No rebind is triggered, so the change shows only on rows bound afterward.
     */
    public void setMaterialNote(boolean materialNote) {
        this.materialNote = materialNote;
    }

    @Override
    public int getItemViewType(int position) {
        // 链接为空的条目显示为广告位
        if (isAdItem(position)) {
            return -1;
        } else {
            return 4;
        }
    }

    public final class WallpaperHolder extends ViewHolder {
        private final ImageView wallpaperImage;
        private final MyJzvdStd videoPlayer;

        private final TextView authorText;
        private final TextView descText;
        private final TextView musicNameText;
        private final ImageView avatarImage;
        private final ImageView followIcon;
        private final TextView starText;
        private final TextView commentText;
        private final TextView shareText;
        private final ImageView musicPlayIcon;
        private final SubmitButton setterButton;

        private WallpaperHolder() {
            super(R.layout.item_scroll_wallpaper);
            wallpaperImage = findViewById(R.id.iv_wallpaper);
            videoPlayer = findViewById(R.id.video_std);

            authorText = findViewById(R.id.tv_media_author);
            descText = findViewById(R.id.tv_media_desc);
            musicNameText = findViewById(R.id.tv_music_name);
            avatarImage = findViewById(R.id.iv_avatar);
            followIcon = findViewById(R.id.iv_follow);
            starText = findViewById(R.id.tv_star);
            commentText = findViewById(R.id.tv_comment);
            shareText = findViewById(R.id.tv_share_media);
            musicPlayIcon = findViewById(R.id.iv_music_play);
            setterButton = findViewById(R.id.btn_wallpaper_setter);

        }

        @Override
        public void onBindView(int position) {
            Context context = getContext();
            // Binding needs an AppActivity that is still alive; otherwise the views keep whatever
            // they last showed.
            if (!(context instanceof AppActivity)) {
                return;
            }
            AppActivity activity = (AppActivity) context;
            if (showTool.isActivityGone(activity)) {
                return;
            }
            // Reset on every bind because a reused holder may carry the button state of another
            // page.
            setterButton.reset();
            String bottomText;
            // Material note mode fits the whole picture, while the normal mode crops it to fill
            // the page.
            if (materialNote) {
                bottomText = ScrollWallpaperAdapter.this.getString(R.string.material_note_to_sava);
                wallpaperImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                bottomText = ScrollWallpaperAdapter.this.getString(R.string.wallpaper_set_as);
                wallpaperImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            setterButton.setText(bottomText);

            T item = getItem(position);
            if (item instanceof DynamicWallpaperBean) {// 使用动态数据初始化
                DynamicWallpaperBean wallpaper = (DynamicWallpaperBean) item;
                setTextOrHide(authorText, wallpaper.getAuthor());
                setTextOrHide(descText, wallpaper.getDescription());
                setCountText(starText, wallpaper.getStarCount());
                // 头像
                String avatar = wallpaper.getAvatar();
                ImageLoader.with(context)
                        .load(avatar)
                        .into(avatarImage);


                String imageUrl = wallpaper.getImageUrl();
                // Dynamic wallpapers show their poster in the player's own image view, with the
                // completion view and the bottom progress hidden.
                videoPlayer.setVisibility(View.VISIBLE);
                showTool.loadImageInto(context, videoPlayer.posterImageView, imageUrl, true);
                videoPlayer.completeView.setVisibility(View.INVISIBLE);
                videoPlayer.bottomProgressView.setVisibility(View.INVISIBLE);
                shareText.setVisibility(View.GONE);
            } else if (item instanceof WallpaperBean) {// 网络壁纸数据
                WallpaperBean wallpaper = (WallpaperBean) item;
                // Network wallpapers show no author.
                setTextOrHide(authorText, null);
                setTextOrHide(descText, wallpaper.getDescription());
                setCountText(starText, wallpaper.getStarCount());
                videoPlayer.setVisibility(View.GONE);
                String imageUrl = wallpaper.getImageUrl();
                String videoUrl = wallpaper.getVideoUrl();
                // Falls back to the video link when the image link is empty.
                if (StringUtils.isEmpty(imageUrl)) {
                    imageUrl = videoUrl;
                }
                showTool.loadImageInto(context, wallpaperImage, imageUrl, true);
            } else if (item instanceof LocalMediaBean) {
                LocalMediaBean data = (LocalMediaBean) item;
                String path = data.getPath();
                // The path decides the target view. Videos load into videoPlayer.posterImageView,
                // while images load into wallpaperImage with the player hidden.
                if (MediaTypes.isVideo(path)) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    showTool.loadImageInto(context, videoPlayer.posterImageView, path, true);
                    videoPlayer.completeView.setVisibility(View.INVISIBLE);
                    videoPlayer.bottomProgressView.setVisibility(View.INVISIBLE);
                    shareText.setVisibility(View.GONE);
                } else {
                    videoPlayer.setVisibility(View.GONE);
                    shareText.setVisibility(View.VISIBLE);
                    showTool.loadImageInto(context, wallpaperImage, path, true);
                }
                // Local media shows no author or description, and a star count of 0 hides the star
                // text.
                setTextOrHide(authorText, null);
                setTextOrHide(descText, null);
                setCountText(starText, 0);
            }
            // Runs after every branch, so this setting decides the share view for every item type.
            if (UrlConfig.isShareEnabled()) {
                shareText.setVisibility(View.VISIBLE);
            } else {
                shareText.setVisibility(View.GONE);
            }

            // Set last, so the star count ends hidden for every item, whatever setCountText chose.
            starText.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onRecycled() {
            // Clears both image views, since either one can hold a load depending on the item
            // type.
            ImageLoader.with(getContext()).clear(wallpaperImage);
            ImageLoader.with(getContext()).clear(videoPlayer.posterImageView);
        }

        /**
         * A count of zero or less hides the view with INVISIBLE, which keeps its space. Any larger
         * count is formatted by the outer adapter's formatCount.
         */
        public void setCountText(TextView textView, int count) {
            if (count <= 0) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(ScrollWallpaperAdapter.this.formatCount(count));
            }
        }

        /**
         * Text that StringUtils treats as empty hides the view but keeps its space, the same way
         * setCountText does.
         */
        public void setTextOrHide(TextView textView, String text) {
            if (StringUtils.isEmpty(text)) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }


}
