/*
 * Shows a set of generated images in a swipeable pager under their prompt, and lets the user set
 * the visible image as wallpaper or save every image. initData reads the prompt and an entity list
 * from the launching intent and builds one ImageView per distinct original URL. It keeps pageViews
 * and imageUrls index-aligned, so a page position maps to its URL. currentImageView tracks the
 * shown page: it is set after the first layout and again on each page change, and it is what
 * applyWallpaper hands to WallpaperShowTool. Saving hands each URL to a background executor and
 * counts completions in savedCount to show one toast after the last image.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.http.response.AIResEntity;
import com.sytenia.metawp.ui.adapter.AdPagerAdapter;
import com.sytenia.metawp.wallpaper.WallpaperShowTool;
import com.hjq.base.BaseDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import util.logging.Logger;
import lib.base.app.data.image.ImageLoader;
import e.core.base.thread.ExecutorHolder;
import common.app.core.ui.dialog.ListDialog;
import lib.base.app.ui.dialog.PermissionDialogBuilder;
import com.common.util.StringUtils;
import common.app.util.image.ImageSaver;
import com.common.util.ListUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description: 作品展示页面
 */
public final class CreationShowActivity extends AppActivity {

    /**
     * 日志标记
     */
    private static final String logTag = CreationShowActivity.class.getSimpleName();
    /**
     * 资源提示词键名
     */
    public static final String EXTRA_RES_PROMPT = "res_prompt";
    /**
     * 资源列表键名
     */
    public static final String EXTRA_RES_LIST = "res_list";
    /**
     * 页面列表
     */
    private final List<View> pageViews = new ArrayList<>();
    /**
     * 图片URL列表
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * 提示词文本
     */
    private TextView promptView;
    /**
     * 视图翻页
     */
    private ViewPager viewPager;
    /**
     * 当前图片视图
     */
    private ImageView currentImageView;
    /**
     * 壁纸工具
     */
    private final WallpaperShowTool wallpaperTool = new WallpaperShowTool();
    /**
     * 保存的数量
     */
    private int savedCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_creation;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_res);
        promptView = findViewById(R.id.tv_prompt);
        // The three buttons share onClick, which dispatches on the clicked view's id.
        setOnClickListener(R.id.tv_try, R.id.tv_save, R.id.tv_apply);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Context context = getContext();
        // Without an intent or context the prompt and the pager both stay empty.
        if (Objects.isNull(intent) || Objects.isNull(context)) {
            return;
        }
        String prompt = intent.getStringExtra(EXTRA_RES_PROMPT);
        promptView.setText(prompt);
        // The entities must arrive as a parcelable ArrayList under EXTRA_RES_LIST; an absent or
        // empty list leaves the pager with no pages.
        ArrayList<AIResEntity> list = intent.getParcelableArrayListExtra(EXTRA_RES_LIST);
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (AIResEntity entity : list) {
            String originUrl = entity.getOriginUrl();
            String previewUrl = entity.getPreviewUrl();
            Logger.debug(logTag, "initData: originUrl = " + originUrl + ", previewUrl = " + previewUrl);
            // An entry missing either URL is skipped, and so is a repeated original URL, so every
            // page shows a distinct image; for example, three entities where the second repeats
            // the first's original URL give two pages. The preview URL is only checked here, and
            // the original URL is what gets loaded.
            if (StringUtils.isEmpty(originUrl) || StringUtils.isEmpty(previewUrl) || imageUrls.contains(originUrl)) {
                continue;
            }
            // 初始化图片视图
            ImageView view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // CENTER places the image at its own size in the middle of the view without scaling,
            // cropping it if it is larger than the view.
            view.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoader.with(context).load(originUrl).into(view);
            // 添加到对应的列表
            imageUrls.add(originUrl);
            pageViews.add(view);
            viewPager.setOffscreenPageLimit(1);
            // 初始化适配器
            final AdPagerAdapter adapter = (AdPagerAdapter) viewPager.getAdapter();
            if (Objects.isNull(adapter)) {
                AdPagerAdapter newAdapter = new AdPagerAdapter(pageViews);
                viewPager.setAdapter(newAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {}

                    @Override
                    public void onPageScrolled(int position, float offset, int pixel) {}

                    @Override
                    public void onPageSelected(int position) {
                        if (Objects.nonNull(newAdapter)) {
                            View item = pageViews.get(position);
                            String url = imageUrls.get(position);
                            if (Objects.nonNull(item)) {
                                currentImageView = (ImageView) item;
                            }
                            Logger.debug(logTag, "onPageSelected: view = " + item + ", url = " + url);
                        }
                    }
                });
                // Posting defers reading the current item until the pager has run, so
                // currentImageView is set for the starting page before any swipe.
                viewPager.post(this::updateCurrentImage);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_apply) {
            applyWallpaper();
        } else if (id == R.id.tv_save) {
            saveImages();
        } else if (id == R.id.tv_try) {
            // The try button simply closes this screen.
            finish();
        }
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    private void applyWallpaper() {
        Context context = getContext();
        // Nothing happens until some page has been recorded as current.
        if (Objects.isNull(context) || Objects.isNull(currentImageView)) {
            return;
        }
        final WallpaperShowTool.ResultListener listener = new WallpaperShowTool.ResultListener() {

            @Override
            public void onSucceed() {
                // Both callbacks post to the UI thread before showing a toast.
                CreationShowActivity.this.runOnUiThread(() -> {
                    CreationShowActivity.this.toast("壁纸设置成功");
                    // The 1000 ms delay lets the success toast show before the home screen is
                    // brought up.
                    CreationShowActivity.this.postDelayed(CreationShowActivity.this::returnToHome, 1000);
                });
            }

            @Override
            public void onFailed() {
                CreationShowActivity.this.runOnUiThread(() -> {
                    CreationShowActivity.this.toast(R.string.wallpaper_set_as_error);
                });
            }
        };
        // Below Android N (API 24) there is no separate lock-screen wallpaper, so only the system
        // wallpaper is set and no choice is offered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            wallpaperTool.setWallpaperAsync(context, currentImageView, listener, WallpaperShowTool.FLAG_SYSTEM);
        } else {
            List<String> titles = new ArrayList<String>() {
                {
                    add(CreationShowActivity.this.getString(R.string.wallpaper_system));
                    add(CreationShowActivity.this.getString(R.string.wallpaper_lock));
                    add(CreationShowActivity.this.getString(R.string.wallpaper_system_and_lock));
                }
            };
            new ListDialog.Builder(this)
                    .setList(titles)
                    .setListener((ListDialog.Listener<String>) (dialog, index, title) -> {
                        // 根据文本标题判断赋值模式
                        int wallpaperFlag;
                        // The flag is chosen by comparing the tapped title with the same string
                        // resources used to build the list; any title other than the first two, in
                        // practice the third entry, sets both wallpapers.
                        if (title.equals(getString(R.string.wallpaper_system))) {
                            wallpaperFlag = WallpaperShowTool.FLAG_SYSTEM;
                        } else if (title.equals(getString(R.string.wallpaper_lock))) {
                            wallpaperFlag = WallpaperShowTool.FLAG_LOCK;
                        } else {
                            wallpaperFlag = WallpaperShowTool.FLAG_BOTH;
                        }
                        wallpaperTool.setWallpaperAsync(context, currentImageView, listener, wallpaperFlag);
                    }).show();
        }
    }

    private void downloadImage(String imagePath) {
        // Downloads run on the shared executor because Android rejects network access on the main
        // thread.
        ExecutorHolder.getExecutor().execute(() -> downloadAndSave(imagePath));
    }

    public void returnToHome() {
        // An implicit MAIN/HOME intent opens the launcher, leaving this activity in the
        // background.
        startActivity(new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    public void saveImages() {
        // Reset at the start of each save run, so the completion toast compares this run's count
        // against the number of URLs.
        savedCount = 0;
        // When MANAGE_EXTERNAL_STORAGE is already granted, every URL is handed to the executor at
        // once; otherwise a dialog explains the need, and its confirm button starts the permission
        // request.
        if (XXPermissions.isGranted(getApplicationContext(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            for (String path : imageUrls) {
                downloadImage(path);
            }
            return;
        }
        new PermissionDialogBuilder.Builder(getActivity()).setTitle(R.string.permission_request)
                .setMessage(String.format(getString(R.string.permission_request_of_prompt), getString(R.string.common_permission_storage)))
                .setTextGravity(R.id.tv_message_message, Gravity.START)
                .setConfirm(R.string.common_permission_goto)
                .setCancel(R.string.common_cancel)
                .setListener(dialog -> onPermissionDialogConfirmed(dialog)).show();
    }

    /**
     * Opens a plain HTTP connection and decodes the whole response body into a Bitmap. A null
     * decode skips saving, and any exception is logged and swallowed, so that URL adds nothing to
     * savedCount.
     */
    private void downloadAndSave(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            if (Objects.nonNull(bitmap)) {
                // The save callback receives the decoded bitmap so it can be counted and recycled.
                ImageSaver.saveImage(getContext(), bitmap, isSaved -> onImageSaved(bitmap, isSaved));
            }
            connection.disconnect();
        } catch (Exception exception) {
            Logger.error(logTag, "downloadImage: error = " + exception.getMessage());
            exception.printStackTrace();
        }
    }

    private void onPermissionDialogConfirmed(BaseDialog dialog) {
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        // On grant no callback code runs here; a later tap on Save finds the permission granted
        // and starts the downloads. onDenied defers to the interface's default handling.
        XXPermissions.with(getActivity()).permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }
                });
    }

    private void onImageSaved(Bitmap bitmap, boolean isSaved) {
        // Each save callback adds one, whatever isSaved reports, and then recycles the decoded
        // bitmap; with three URLs, the third callback brings the count to 3 and shows the single
        // toast.
        savedCount = savedCount + 1;
        bitmap.recycle();
        if (savedCount == imageUrls.size()) {
            toast("图片已保存至相册");
        }
    }

    /**
     * 更新当前图片
     */
    private void updateCurrentImage() {
        final int position = viewPager.getCurrentItem();
        Logger.debug(logTag, "onPageSelected: initialPosition = " + position);
        // Leaves currentImageView unchanged when the current position has no matching page, for
        // example position 0 with no pages added.
        if (!ListUtils.isValidIndex(position, pageViews.size())) {
            return;
        }
        View item = pageViews.get(position);
        currentImageView = (ImageView) item;
    }
}
