/*
 * Runs the app's main screen: a ViewPager holding five fragments, kept in step with a bottom
 * navigation bar. onNavigationItemSelected maps menu ids to page indices, and onNewIntent maps a
 * fragment class passed under the "index" extra back to a page and its menu id. Both depend on the
 * order in which initData adds the fragments, and initData uses the views that initView looks up.
 * At start-up the screen also checks for an app update, loads an interstitial ad, hides the
 * creation tab on four channels and sets up notifications and shortcuts. A back press exits at
 * once when a forced exit is flagged, otherwise shows an exit ad dialog built from the "appInfo"
 * MMKV store, otherwise shows a hint toast.
 */
package com.sytenia.metawp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.ads.pangle.loader.TTMediationInterstitialAdLoader;
import com.sytenia.game.ui.fragment.GameFragment;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppFragment;
import com.sytenia.metawp.ui.fragment.MineFragment;
import com.sytenia.metawp.wallpaper.ui.fragment.CreationFragment;
import com.sytenia.metawp.wallpaper.ui.fragment.ThemeFragment;
import com.sytenia.metawp.wallpaper.ui.fragment.WallpaperFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.tencent.mmkv.MMKV;

import core.ad.callback.AdListener;
import app.analytics.Analytics;
import lib.base.app.link.AppJumper;
import core.app.helper.AppStatus;
import lib.base.app.link.UrlConfig;
import wallpaper.model.AdInfo;
import wallpaper.model.UpdateInfo;
import app.net.request.AppUpdateRequest;
import app.net.common.ApiResponse;
import core.app.manager.ActivityStack;
import core.app.ui.dialog.MessageDialog;
import core.app.ui.dialog.UpdateDialog;
import util.logging.Logger;
import core.shortcut.helper.ShortcutCreator;
import core.util.ChannelType;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import core.util.NetworkUtils;
import com.common.util.PackageUtils;
import com.common.util.StringUtils;
import lib.base.util.user.NotificationSettings;
import lib.base.notify.helper.NotificationHelper;
import core.util.shortcut.ShortcutSupport;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import lib.result.ActivityResultHelper;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import okhttp3.Call;

/**
 * 应用首页
 */

public final class HomeActivity extends BatchToCreateIconsActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private final String tag = HomeActivity.class.getSimpleName();

    private ViewPager viewPager;
    private BottomNavigationView bottomNavigation;
    /**
     * One loader is reused across calls to showInterstitialAd; onAdClosed checks its loaded state
     * before asking it to show.
     */
    public TTMediationInterstitialAdLoader interstitialAdLoader = new TTMediationInterstitialAdLoader();
    /**
     * 页面适配器
     */

    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

    /**
     * The fragment class itself is stored as a Serializable extra under "index", and onNewIntent
     * looks it up in the adapter to choose the page. FLAG_ACTIVITY_NEW_TASK is added only for
     * non-Activity contexts, such as an application or service context, because Android requires a
     * new task when starting an activity from outside an activity.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClazz) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", fragmentClazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 是否通过创建快捷方式启动
     */
    public static boolean shortcutLaunched = false;


    @Override
    public int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The flag is static and only ever set to true here, so it stays true for the rest of the
        // process even if a later launch uses a normal intent.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
            shortcutLaunched = true;
        }
        // The order of these addFragment calls fixes the page indices 0 to 4. Both the switch in
        // onNewIntent and onNavigationItemSelected hard-code those indices, so reordering here
        // means updating both.
        pagerAdapter = new FragmentPagerAdapter<>(getSupportFragmentManager());
        pagerAdapter.addFragment(WallpaperFragment.newInstance());
        pagerAdapter.addFragment(ThemeFragment.newInstance());
        pagerAdapter.addFragment(CreationFragment.newInstance());
        pagerAdapter.addFragment(GameFragment.newInstance());
        pagerAdapter.addFragment(MineFragment.newInstance());
        viewPager.setAdapter(pagerAdapter);
        // 跳转到对应的页面
        onNewIntent(getIntent());
        // Passing true makes this a silent check: a dialog appears only when a newer version
        // exists, and the "no update" toast is suppressed.
        update(true);
        loadAd();
        final Context context = getApplicationContext();
        final String channel = NetworkUtils.getChannel(context);
        // Only the menu item is hidden. CreationFragment stays in the adapter at index 2, so the
        // indices of the later pages do not shift.
        if (channel.equals(NetworkUtils.CHANNEL_HUAWEI)
                || channel.equals(NetworkUtils.CHANNEL_XIAOMI)
                || channel.equals(NetworkUtils.CHANNEL_OPPO)
                || channel.equals(NetworkUtils.CHANNEL_VIVO)) {
            bottomNavigation.getMenu().findItem(R.id.home_creation).setVisible(false);
        }
        // Notifications are turned off for the Huawei and Xiaomi channels, and on for every other
        // channel.
        if (ShortcutSupport.isSupported(context)) {
            // 是否启用通知栏
            NotificationSettings.setEnabled(
                    context, !(NetworkUtils.isHuaweiChannel(context) || NetworkUtils.isXiaomiChannel(context)));
            NotificationHelper.refresh(context);
            ShortcutCreator.create(context);
        }
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_home_pager);
        bottomNavigation = findViewById(R.id.bv_home_navigation);

        // 设置底部导航按钮的Icon不被染色
        bottomNavigation.setItemIconTintList(null);

        // Menu taps reach onNavigationItemSelected, which moves the pager.
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        Menu menu = bottomNavigation.getMenu();
        // Returning true from each item view's long-click listener consumes the long press, so the
        // item's default long-press handling does not run.
        for (int i = 0; i < menu.size(); i++) {
            bottomNavigation.findViewById(menu.getItem(i).getItemId())
                    .setOnLongClickListener(v -> true);
        }
    }

    /**
     * Currently only delegates to showInterstitialAd.
     */
    public void loadAd() {
        showInterstitialAd();
    }


    /**
     * 展示插屏广告
     */
    public void showInterstitialAd() {
        // Loads an interstitial ad. It is shown from onAdClosed only when it is loaded and the
        // activity is neither finishing nor destroyed.
        interstitialAdLoader.load(this, 1, new AdListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClosed() {
                if (!interstitialAdLoader.isLoaded() || isFinishing() || isDestroyed()) {
                    return;
                }
                interstitialAdLoader.show(getAppActivity());
            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onRewardVerify() {

            }
        });
    }

    /**
     * 显示升级弹窗
     */
    public void showUpdateDialog(final UpdateInfo bean) {
        // Every field comes straight from the server's UpdateInfo; whether the dialog can be
        // dismissed is decided by isForce.
        new UpdateDialog
                .Builder(getActivity())
                .setVersion(bean.getVersion())
                .setForce(bean.isForce())
                .setContent(bean.getContent())
                .setUrl(bean.getUrl())
                .show();
    }

    /**
     * Posts an AppUpdateRequest. The response data is an encrypted string that is decrypted and
     * parsed into UpdateInfo. The versions are compared with String.compareTo, character by
     * character: for example "1.2.1" against "1.2.0" gives a positive result, so the dialog opens.
     * Pass false for a user-requested check, which also shows a toast when no newer version
     * exists.
     */
    public void update(boolean isNotice) {
        EasyHttp.post(this)
                .api(new AppUpdateRequest())
                .request(new HttpCallback<ApiResponse<String>>(this) {
                    @Override
                    public void onSucceed(ApiResponse<String> data) {
                        // A null response or an unparseable payload returns quietly, whatever the
                        // value of isNotice.
                        if (data == null) {
                            return;
                        }
                        UpdateInfo bean = UpdateInfo.fromJson(DecryptUtils.decrypt(data.getData()));
                        if (bean == null) {
                            return;
                        }
                        // 比较版本大小
                        if (bean.getVersion().compareTo(UrlConfig.getAppVersion()) > 0) {
                            // 显示升级内容
                            showUpdateDialog(bean);
                        } else {
                            // 没有新版本
                            if (isNotice) {
                                return;
                            }
                            toast(R.string.update_no_update);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures are left to the base HttpCallback; no retry is made here.
                        super.onFail(e);
                    }

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }
                });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Class fragmentClass = (Class) getIntentExtra("index");
        int index = pagerAdapter.getFragmentIndex(fragmentClass);
        // -1 means the class was not found in the adapter, and the current page is left unchanged.
        if (index == -1) {
            return;
        }
        viewPager.setCurrentItem(index);
        // Mirrors the adapter order; index 3 selects home_message. setSelectedItemId also calls
        // onNavigationItemSelected, which sets the same page again, so the bar and the pager end
        // up agreeing.
        switch (index) {
            case 0:
                bottomNavigation.setSelectedItemId(R.id.home_wallpaper);
                break;

            case 1:
                bottomNavigation.setSelectedItemId(R.id.home_theme);
                break;

            case 2:
                bottomNavigation.setSelectedItemId(R.id.home_creation);
                break;

            case 3:
                bottomNavigation.setSelectedItemId(R.id.home_message);
                break;
            case 4:
                bottomNavigation.setSelectedItemId(R.id.home_me);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ActivityResultHelper handles the result first. After that, the result is passed only to
        // MineFragment instances; the other pages do not get it from here.
        ActivityResultHelper.handleResult(this, requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof MineFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @NonNull
    @Override
    public ImmersionBar createImmersionBar() {
        // Turns off dark status-bar font, so the status-bar icons are drawn light over this
        // screen.
        return super.createImmersionBar()
                .statusBarDarkFont(false);
    }

    @Override
    public void onBackPressed() {
        // The checks run in order: forced exit, then the exit ad dialog, then a toast. When
        // neither of the first two applies, the back press only shows the hint and the activity
        // stays open.
        if (AppStatus.isForceExit()) {
            exitApp();
            return;
        }

        if (showExitDialog()) {
            Logger.debug(tag,"onBackPressed: 展示退出弹窗广告");
            return;
        }

        Logger.debug(tag,"onBackPressed: 再按一次退出");
        toast(R.string.home_exit_hint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.setAdapter(null);
        EasyHttp.cancel(this);
        bottomNavigation.setOnNavigationItemSelectedListener(null);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.home_wallpaper) {
            viewPager.setCurrentItem(0);
            return true;
        }
        if (itemId == R.id.home_theme) {
            viewPager.setCurrentItem(1);
            return true;
        }
        if (itemId == R.id.home_creation) {
            viewPager.setCurrentItem(2);
            return true;
        }
        if (itemId == R.id.home_message) {
            viewPager.setCurrentItem(3);
            return true;
        }
        if (itemId == R.id.home_me) {
            viewPager.setCurrentItem(4);
            return true;
        }
        return false;
    }

    /**
     * The "appAd" key in this store holds a JSON array of AdInfo, which showExitDialog reads on
     * each back press.
     */
    private final MMKV appInfoStore = MMKV.mmkvWithID("appInfo");

    /**
     * moveTaskToBack hides the task first; 300 ms later every activity tracked by ActivityStack is
     * finished.
     */
    private void exitApp() {
        moveTaskToBack(false);
        postDelayed(() -> ActivityStack.getInstance().finishAll(), 300);
    }

    /**
     * 展示退出弹窗广告
     */
    private boolean showExitDialog() {

        // The default "[]" makes a missing key parse to an empty list, so no dialog is shown.
        String appAd = appInfoStore.getString("appAd", "[]");
        Gson gson = new Gson();
        List<AdInfo> adList = gson.fromJson(appAd, new TypeToken<List<AdInfo>>() {
        }.getType());

        if (ListUtils.isEmpty(adList)) {
            Logger.debug(tag, "showExitDialog: 自有广告为空");
            return false;
        }

        // Maps the raw channel string to a ChannelType. null means the channel is not recognised,
        // and no exit ad is shown.
        ChannelType channelType = ChannelType.getValue(NetworkUtils.getChannel(getContext()));
        if (channelType == null) {
            Logger.debug(tag,"showExitDialog: 渠道获取为空");
            return false;
        }

        String channelName = channelType.getChannelName();
        Logger.debug(tag, "showExitDialog: 应用分发渠道 "+channelName);

        // Only the first entry with exit == 1, orientation == 0 and a channel equal to channelName
        // opens a dialog; later entries are ignored. For example, with entries for channels "A"
        // and "B" and channelName "B", only the "B" entry is used. Entries with an empty channel
        // are skipped.
        for (AdInfo adInfo : adList) {
            int exit = adInfo.getExit();
            String channel = adInfo.getChannel();
            int orientation = adInfo.getOrientation();
            String imageUrl = adInfo.getAdImageUrl();
            if (StringUtils.isEmpty(channel)) {
                Logger.debug(tag,"showExitDialog: 广告渠道配置空跳过，图片链接："+imageUrl);
                continue;
            }
            if (exit == 1 && orientation == 0) {
                //展示退出弹弹窗广告
                if (channelName.equals(channel)) {
                    MessageDialog.Builder messageDialog = new MessageDialog.Builder(getActivity());
                    //设置图片
                    messageDialog.setImageUrl(imageUrl).setListener(new MessageDialog.Listener() {
                        @Override
                        public void onImageClick(BaseDialog dialog) {
                            //展示广告详情页
                            Logger.debug(tag, "showExitDialog: 点击广告图片跳转");
                            jumpToAd(adInfo);
                        }

                        @Override
                        public void onMoreClick(BaseDialog dialog) {
                            //展示广告详情页
                            Logger.debug(tag,"showExitDialog: 查看更多");
                            jumpToAd(adInfo);
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            Logger.debug(tag, "showExitDialog: 退出所有页面");
                            // Waits 500 ms before calling exitApp, which adds its own 300 ms delay
                            // before finishing all activities.
                            postDelayed(() -> exitAllPages(), 500);
                        }

                        private void exitAllPages() {
                            exitApp();
                        }
                    }).show();
                    // Returning true tells onBackPressed that a dialog took the back press.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 跳转到广告对应的应用或链接，并上报点击事件
     */
    private void jumpToAd(AdInfo adInfo) {
        // When the ad's package is installed, the ad's deep link is opened with ACTION_VIEW;
        // otherwise a market intent for that package is used. The label for analytics is built as
        // "label : name : channel".
        Context context = getContext();
        String name = adInfo.getAdDesc();
        String deepLink = adInfo.getAdDeeplink();
        String packageName = adInfo.getPackageName();
        boolean installed = PackageUtils.isInstalled(context, packageName);
        Intent intent;
        String label;
        if (installed) { //如果安装了进入启动应用
            // 跳转到指定应用
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            label = getString(R.string.launch_app);
        } else {
            //未安装进入下载页面
            intent = AppJumper.buildMarketIntent(packageName);
            label = getString(R.string.jump_link);
        }
        String channel = NetworkUtils.getChannel(context);
        String finalLabel = label + " : " + name + " : " + channel;
        try {
            // Both branches receive FLAG_ACTIVITY_NEW_TASK here. The analytics event is logged
            // only when startActivity does not throw. Any exception, such as there being no
            // activity to handle the intent, is caught and logged, and nothing else happens.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            Analytics.logEventWithLabel(context, "event_id_own_ad_click", getString(R.string.exit_app) + " : " + finalLabel);
            Logger.debug(tag,"clickToDetail: "+finalLabel);
        } catch (Exception e) {
            Logger.debug(tag,"clickToDetail: error = "+e.getMessage());
            e.printStackTrace();
        }
    }
}
