/*
 * Shows a theme's preview and wallpaper, then applies the wallpaper together with the theme's icon
 * set. initData reads a WallpaperBean from the intent, starts the icon request and fills the
 * preview, title and base-class state. The icon list is decrypted and cached in an MMKV store
 * under "ThemeSort", and when the request fails it is restored from that cache. The set button
 * runs permission, block and unlock checks, then applies a static or dynamic wallpaper.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sytenia.metawp.R;
import com.sytenia.metawp.http.response.IconListBean;
import com.sytenia.metawp.http.response.WallpaperBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import com.common.setter.check.SetterPermission;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import com.common.util.StringUtils;
import app.analytics.Analytics;
import lib.base.app.data.image.ImageLoader;
import wallpaper.model.SignedRequest;
import app.net.request.ThemeIconResQueryRequest;
import app.net.common.ApiResponse;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public final class ThemeActivity extends WallpaperSetterBaseActivity {

    private ImageView themePreview;
    private String themeName;

    /**
     * Filled only by parseIconList; it stays empty until a response or the cache yields a
     * non-empty list.
     */
    private final List<IconListBean> iconList = new ArrayList<>();

    /**
     * Named MMKV store whose "ThemeSort" key holds the last decrypted icon list JSON, used when
     * the request fails.
     */
    private final MMKV cacheStore = MMKV.mmkvWithID("multiple_resource_sort");

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper_setter;
    }

    @Override
    public void initView() {
        // Assigns inherited view fields so the base class's wallpaper methods work on this
        // layout's views.
        wallpaperImage = findViewById(R.id.iv_wallpaper);
        themePreview = findViewById(R.id.iv_theme_pre);
        videoPlayer = findViewById(R.id.jz_video);
        submitButton = findViewById(R.id.btn_wallpaper_setter);
        setOnClickListener(R.id.btn_wallpaper_setter);
    }

    @Override
    public void initData() {
        super.initData();

        final Context context = getContext();
        // The "wallpaper_info" extra must be present, because its getters are called without a
        // null check.
        final WallpaperBean wallpaperBean = getIntent().getParcelableExtra("wallpaper_info");
        loadIconList(wallpaperBean.getCatId());
        submitButton.setText(R.string.theme_set);
        themeName = wallpaperBean.getName();
        setTitle(themeName);
        themePreview.setVisibility(View.VISIBLE);

        ImageLoader.with(context)
                .load(wallpaperBean.getPreviewUrl())
                .into(themePreview);
        bindWallpaper(wallpaperBean.getUrl(), themeName);
        // payRequired and wallpaperId are inherited state that needsUnlock and the set flow read
        // when the button is pressed.
        payRequired = wallpaperBean.isPayRequired();
        wallpaperId = wallpaperBean.getId();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_wallpaper_setter) {
            final Context context = getContext();
            // Each guard resets the submit button and returns, so nothing is applied until
            // permission is granted, setting isn't blocked and no unlock is needed.
            if (!SetterPermission.isGranted(context)) {
                requestSetterPermission(context);
                submitButton.reset();
                return;
            }

            if (isSetBlocked()) {
                submitButton.reset();
                return;
            }

            if (needsUnlock()) {
                submitButton.reset();
                return;
            }

            if (wallpaperType == TYPE_STATIC) {
                // 静态
                // 静态壁纸
                setImageWallpaper();
                setThemeIcons(iconList);
                Analytics.logEventWithLabel(getContext(),
                        "event_id_static_theme_set", themeName);
            } else if (wallpaperType == TYPE_DYNAMIC) {
                // 动态
                if (wallpaperUrl.endsWith("webp") || wallpaperUrl.endsWith("gif")) {
                    setImageWallpaper();
                    setThemeIcons(iconList);
                } else {
                    setVideoWallpaper();
                }
                Analytics.logEventWithLabel(getContext(),
                        "event_id_dynamic_theme_set", themeName);
            }
        }
    }

    /**
     * query theme icon res
     *
     * @param catId theme icons id
     */
    public void loadIconList(int catId) {
        // Signs a payload holding only catId, and the result goes to the icon request through
        // EasyConfig parameters.
        final String logicData = new SignedRequest()
                .putLogic("catId", catId)
                .encodeLogic();

        final String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(getContext());

        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);
        final PostRequest request = EasyHttp.post(ThemeActivity.this)
                .api(new ThemeIconResQueryRequest());
        request.request(new HttpCallback<ApiResponse<String>>(ThemeActivity.this) {
            @Override
            public void onSucceed(@NonNull final ApiResponse<String> apiResponse) {
                // If the activity is finishing or destroyed, the response is neither parsed nor
                // cached.
                if (getAppActivity() != null &&
                        !getAppActivity().isFinishing() &&
                        !getAppActivity().isDestroyed()) {

                    final String response = DecryptUtils.decrypt(apiResponse.getData());
                    parseIconList(response);
                    // The decrypted response is cached even when parseIconList found it empty and
                    // kept the old list.
                    cacheStore.encode("ThemeSort", response);
                }
            }

            @Override
            public void onEnd(@NonNull final Call call) {
                super.onEnd(call);
            }

            @Override
            public void onFail(@NonNull final Exception e) {
                super.onFail(e);
                // The "[]" default parses to an empty list, so with no cache iconList stays as it
                // is.
                final String cache = cacheStore.getString("ThemeSort", "[]");
                parseIconList(cache);
            }

        });
    }

    /**
     * An empty string or an empty parsed list keeps the current iconList. A non-empty list
     * replaces it whole, for example three parsed icons leave exactly those three.
     */
    private void parseIconList(String iconListStr) {
        if (StringUtils.isEmpty(iconListStr)) {
            return;
        }
        List<IconListBean> temp =
                new Gson().fromJson(iconListStr, new TypeToken<List<IconListBean>>() {

                }.getType());
        if (ListUtils.isEmpty(temp)) {
            return;
        }
        iconList.clear();
        iconList.addAll(temp);
    }
}
