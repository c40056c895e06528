/*
 * Builds the account and settings screen: it restores a saved login, toggles profile and login
 * views, ties the notification switch to the system permission, lists setting shortcuts in a fixed
 * four-column grid and shows rotating ads. Item and view clicks first pass a debounce step that
 * keeps the last accepted click's time and view id in the shared SingleClickAspect instance.
 * Logout clears the stored token and user info, resets the views and posts LoginState(false);
 * logoff sends a signed request answered by LogoffCallback. Ads from a JSON list in MMKV and a
 * native ad are gathered in adViews and paged by a timer.
 */
package com.sytenia.metawp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.ads.pangle.loader.TTMediationNativeAdLoader;
import com.sytenia.metawp.R;
import com.sytenia.metawp.aop.SingleClickAspect;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.ui.activity.AboutActivity;
import com.sytenia.metawp.ui.activity.CommunityActivity;
import com.sytenia.metawp.ui.activity.FeedbackActivity;
import com.sytenia.metawp.ui.activity.HomeActivity;
import com.sytenia.metawp.ui.activity.WebActivity;
import com.sytenia.metawp.ui.adapter.AdPagerAdapter;
import com.sytenia.metawp.ui.adapter.SettingsAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.base.BaseDialog;
import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.tencent.mmkv.MMKV;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import lib.base.ads.callback.NativeAdCallback;
import app.trace.Timeout;
import lib.base.app.cache.CacheUtils;
import lib.base.app.data.image.ImageLoader;
import wallpaper.model.AdInfo;
import wallpaper.model.SignedRequest;
import wallpaper.model.UserProfile;
import app.net.request.LogoffAccountRequest;
import app.analytics.Analytics;
import app.analytics.LoginState;
import app.analytics.Spare;
import lib.base.app.link.AppJumper;
import lib.base.app.link.UrlConfig;
import lib.base.app.ui.dialog.PermissionDialogBuilder;
import util.logging.Logger;
import lib.base.notify.helper.NotificationHelper;
import com.common.util.ListUtils;
import core.util.NetworkUtils;
import com.common.util.PackageUtils;
import com.common.util.StringUtils;
import common.app.util.ViewAnimator;
import common.app.util.permission.NotificationPermission;
import common.app.util.permission.ResultCallback;
import com.common.util.prefs.PreferenceUtils;
import app.info.util.display.ScreenUtils;
import lib.base.util.user.DeviceIdUtils;
import lib.base.util.user.NotificationSettings;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MineFragment extends LoginFragment {
    private SwitchButton notificationSwitch;
    private TextView loginText;
    private SettingsAdapter settingsAdapter;
    private SettingBar notificationBar;
    private SettingBar animEffectBar;
    private SwitchButton animEffectSwitch;
    private ViewPager adPager;
    private ImageView adCloseButton;
    private ViewGroup adContainer;
    /**
     * Pages for the ad ViewPager; the list is given to AdPagerAdapter when that adapter is first
     * created, and later additions are followed by notifyDataSetChanged. Views are only ever
     * added, never removed, in this class.
     */
    private final List<View> adViews = new ArrayList<>();
    private final TTMediationNativeAdLoader nativeAdLoader = new TTMediationNativeAdLoader();
    /**
     * MMKV store named appInfo; loadAppAds reads its appAd key, a JSON array of AdInfo.
     */
    private final MMKV appInfoStore = MMKV.mmkvWithID("appInfo");

    /**
     * Resets the header to the non-VIP look: tutorials icon shown, VIP badge hidden.
     * refreshLoginState applies the reverse.
     */
    private void initViewVisibility() {
        showViews(R.id.iv_mine_tutorials);
        hideViews(R.id.iv_mine_vip_sign);
    }

    /**
     * Rebuilds the profile header from the JSON saved under user_login_info; an empty or missing
     * value returns early and leaves the logged-out views as they are. After onUserLoggedIn fills
     * the header, the VIP badge is rechecked.
     */
    private void restoreLoginInfo(Context context) {
        String info = PreferenceUtils.getString(context, "user_login_info", "");
        if (StringUtils.isEmpty(info)) return;
        onUserLoggedIn(new Gson().fromJson(info, UserProfile.class));
        refreshLoginState();
    }

    /**
     * Only ever switches to the VIP look; a non-VIP user keeps whatever is showing, so going back
     * to the plain look relies on initViewVisibility during logout.
     */
    private void refreshLoginState() {
        Context context = getContext();
        if (context == null) return;
        if (DeviceIdUtils.isVip(context)) {
            hideViews(R.id.iv_mine_tutorials);
            showViews(R.id.iv_mine_vip_sign);
        }
    }

    /**
     * Each id must exist in the inflated layout, since the findViewById result is used without a
     * null check.
     */
    private void hideViews(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    private void showViews(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Relies on notificationBar and both switches having been looked up by initView first.
     */
    @Override
    public void initData() {
        // 通知栏
        String notificationBarTitle = getString(R.string.mine_mine_notification_bar);
        // The subtitle follows a newline, so buildSpannableTitle can style everything after the
        // title's length as the smaller grey second line.
        SpannableString notificationBarText = buildSpannableTitle(notificationBarTitle, notificationBarTitle + "\n" + getString(R.string.mine_avoid_software_being_closed));
        notificationBar.setLeftText(notificationBarText);

        // 动画效果
        String animEffectBarTitle = getString(R.string.mine_anim_effect_bar);
        SpannableString animEffectText = buildSpannableTitle(animEffectBarTitle, animEffectBarTitle + "\n" + getString(R.string.mine_anim_effect_show_control));
        animEffectBar.setLeftText(animEffectText);

        // 修改按钮开启和关闭的颜色
        int color = Color.parseColor("#FF71A8");
        notificationSwitch.setColor(color, color);
        animEffectSwitch.setColor(color, color);

        // Without a context the login restore, switch state and ad loading are all skipped, while
        // the titles above are already set.
        Context context = getContext();
        if (null == context) return;

        // 自动恢复登录入账户
        if (DeviceIdUtils.isLoggedIn(context)) {
            restoreLoginInfo(context);
        }

        // The switch mirrors the stored user choice only while the system permission is granted;
        // without it the switch shows off whatever was stored.
        if (NotificationPermission.isGranted(context)) {
            // 已经开启
            boolean userEnabled = NotificationSettings.isEnabled(context);
            notificationSwitch.setChecked(userEnabled);
        } else {
            notificationSwitch.setChecked(false);
        }
        // Runs last so ads are requested only after the header and switch are set up.
        loadAds();
    }

    @Override
    public void initView() {
        loginText = findViewById(R.id.tv_mine_login);
        notificationBar = findViewById(R.id.sb_mine_notification_bar);
        notificationSwitch = findViewById(R.id.sb_mine_notification_bar_switch);
        animEffectBar = findViewById(R.id.sb_mine_anim_effect_bar);
        animEffectSwitch = findViewById(R.id.sb_mine_anim_effect_bar_switch);
        adContainer = findViewById(R.id.cv_ad);
        adPager = findViewById(R.id.vp_ad);
        adCloseButton = findViewById(R.id.iv_ad_close);
        // Switch changes go through onNotificationSwitchChanged, which checks the system
        // permission before storing anything.
        notificationSwitch.setOnCheckedChangeListener(this::onNotificationSwitchChanged);
        // Avatar and login text both lead to the login dialog in handleViewClick; the sign-out and
        // logoff views are wired even while hidden, so showing them later needs no extra setup.
        setOnClickListener(R.id.iv_mine_avatar, R.id.tv_mine_login, R.id.iv_mine_tutorials, R.id.btn_mine_sign_out, R.id.tv_mine_logoff_account);

        RecyclerView recyclerView = findViewById(R.id.rv_settings);
        // Item animations are turned off, so refreshData redraws the grid without animated
        // transitions.
        recyclerView.setItemAnimator(null);

        Context context = getContext();
        if (null == context) return;

        settingsAdapter = new SettingsAdapter(context);
        // Item clicks go to k1, which debounces them before handleSettingsItemClick runs.
        settingsAdapter.setOnItemClickListener(this::k1);
        // Four columns with both scroll directions disabled, so the settings grid itself never
        // scrolls.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        recyclerView.setAdapter(settingsAdapter);
        settingsAdapter.refreshData();
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the parent's setting.
        return !super.isStatusBarEnabled();
    }

    /**
     * Fills the header from a profile; null is ignored. The avatar's click listener is removed so
     * tapping it no longer opens the login dialog, and logout puts it back.
     */
    @Override
    public void onUserLoggedIn(UserProfile bean) {
        if (null == bean) return;
        ImageView imageView = findViewById(R.id.iv_mine_avatar);
        // 加载头像
        ImageLoader.with(this).load(bean.getAvatar()).into(imageView);
        imageView.setOnClickListener(null);
        ((TextView) findViewById(R.id.tv_mine_nick)).setText(bean.getName());
        String uid = bean.getUid();
        // The ID line is only written when uid is non-empty; otherwise it keeps its earlier text,
        // shown as "ID:" followed by the uid, e.g. "ID:1024".
        if (StringUtils.isNotEmpty(uid)) ((TextView) findViewById(R.id.tv_mine_id)).setText("ID:".concat(uid));
        hideViews(R.id.tv_mine_login);
        showViews(R.id.tv_mine_nick, R.id.tv_mine_id, R.id.btn_mine_sign_out, R.id.tv_mine_logoff_account);
    }

    /**
     * With permission granted, a change just stores the choice and refreshes the notification.
     * Without permission, turning on opens a dialog that cannot be dismissed by back or outside
     * tap: confirming opens the system notification settings, cancelling flips the switch back
     * off. Turning off without permission does nothing.
     */
    public void onNotificationSwitchChanged(SwitchButton button, boolean checked) {
        Context context = requireContext();
        if (button.getId() == R.id.sb_mine_notification_bar_switch) {
            if (NotificationPermission.isGranted(context)) {
                // 已经开启
                NotificationSettings.setEnabled(context, checked);
                NotificationHelper.refresh(context);
            } else {
                if (checked) {
                    new PermissionDialogBuilder.Builder(getActivity()).setTitle(R.string.permission_request)
                            .setMessage(R.string.permission_request_of_notification)
                            .setMessageTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
                            .setListener(new PermissionDialogBuilder.Listener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // 跳转到通知的权限设置界面
                                    NotificationPermission.openSettings(getActivity());
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    notificationSwitch.setChecked(false);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        }
    }

    /**
     * Join-point description for k1, built once in initPointcuts.
     */
    private static JoinPoint.StaticPart itemClickPointcut;
    /**
     * Timeout annotation of k1, looked up by reflection on the first click and reused afterwards.
     */
    private static Annotation itemClickAnnotation;

    static {
        // Builds both join-point descriptions at class load, before any click can reach k1 or
        // onClick.
        initPointcuts();
    }

    /**
     * Entry for settings-grid item clicks. It packs the three arguments into a join point, boxing
     * position, fetches the Timeout annotation on first use, and hands off to the debounce step;
     * any Throwable, checked or not, leaves through rethrow unchanged.
     */
    @Timeout
    public void k1(RecyclerView recyclerView, View itemView, int position) {
        try {
            JoinPoint joinPoint = Factory.makeJP(itemClickPointcut, this, this, new Object[]{recyclerView, itemView, Conversions.intObject(position)});
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = itemClickAnnotation;
            if (annotation == null) {
                annotation = MineFragment.class.getDeclaredMethod("k1", RecyclerView.class, View.class, int.class).getAnnotation(Timeout.class);
                itemClickAnnotation = annotation;
            }
            handleSettingsItemClickAdvice(this, recyclerView, itemView, position, joinPoint, aspect, proceedingJoinPoint, (Timeout) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Drops a click that comes sooner than timeout.value() milliseconds after the last accepted
     * click and carries the same view id; e.g. with a value of 1000, a second tap 400 ms later on
     * the same id is only logged. Otherwise the time and id are recorded and the item handler
     * runs. The stored time and id live in the shared aspect, so they are common to this path and
     * onClick.
     */
    private static final void handleSettingsItemClickAdvice(MineFragment fragment, RecyclerView recyclerView, View itemView, int position, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, Timeout timeout) {
        View view = null;
        // RecyclerView is itself a View, so keeping the last match lands on itemView, the second
        // argument, rather than on the list.
        for (Object obj : proceedingJoinPoint.getArgs()) {
            if (obj instanceof View) {
                view = (View) obj;
            }
        }
        if (view != null) {
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            // 判断是否快速点击
            if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(aspect) < timeout.value() && view.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(aspect)) {
                Logger.info("SingleClick", "发生快速点击");
            } else {
                // Recorded before the handler runs, so a handler that throws still counts as the
                // accepted click.
                SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(aspect, currentTimeMillis);
                SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(aspect, view.getId());
                handleSettingsItemClick(fragment, recyclerView, itemView, position, proceedingJoinPoint);
            }
        }
    }

    /**
     * Each description records method name, declaring type, parameter types and names, and return
     * type for the join point that k1 or onClick creates.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("MineFragment.java", MineFragment.class);
        itemClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "itemClick", "com.sytenia.metawp.ui.fragment.MineFragment", "androidx.recyclerview.widget.RecyclerView:android.view.View:int", "recyclerView:itemView:position", "", "void"), 452);
        onClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sytenia.metawp.ui.fragment.MineFragment", "android.view.View", "v", "", "void"), 532);
    }

    /**
     * Dispatches on the SettingsAdapter.Setting at the clicked position; each branch opens its
     * target and logs its own analytics event. Nothing happens while the fragment has no context
     * or activity.
     */
    private static final void handleSettingsItemClick(MineFragment mineFragment, RecyclerView recyclerView, View view, int position, JoinPoint joinPoint) {
        Context context = mineFragment.getContext();
        FragmentActivity activity = mineFragment.getActivity();
        if (null == context || null == activity) return;

        SettingsAdapter.Setting item = mineFragment.settingsAdapter.getItem(position);
        switch (item) {
            case QQ -> {
                AppJumper.openUrl(activity, UrlConfig.getQqGroupUrl());
                Analytics.logEvent(context, "event_id_join_qq_group");
            }
            case TIKTOK -> {
                AppJumper.jumpToTikTok(activity);
                Analytics.logEvent(context, "event_id_go_tik_tok");
            }
            case KWAI -> {
                AppJumper.jumpToKwai(activity);
                Analytics.logEvent(context, "event_id_go_kwai");
            }
            case SINA -> {
                AppJumper.jumpToSina(activity);
                Analytics.logEvent(context, "event_id_go_sina");
            }
            case FEEDBACK -> {
                // Online the native feedback screen opens; offline it falls back to
                // CommunityActivity with the feedback URL and title.
                if (NetworkUtils.isNetworkAvailable(context)) mineFragment.startActivity(FeedbackActivity.class);
                else CommunityActivity.start(mineFragment.getAttachActivity(), UrlConfig.getFeedbackUrl(), mineFragment.getString(R.string.mine_feedback));
                Analytics.logEvent(context, "event_id_go_feedback_ui");
            }
            case UPDATE -> {
                // The host must be a HomeActivity, or the cast throws; a null activity ends the
                // branch before the event is logged.
                HomeActivity homeActivity = (HomeActivity) mineFragment.getActivity();
                if (null == homeActivity) return;
                homeActivity.update(false);
                Analytics.logEvent(context, "event_id_update");
            }
            case CLEAR -> {
                // Memory cache is cleared on the calling thread; app and disk caches are cleared
                // in clearCache on a new thread.
                ImageLoader.getCache(context).clearMemory();
                new Thread(() -> mineFragment.clearCache(context)).start();
                Analytics.logEvent(context, "event_id_clear_cache");
            }
            case PRAISE -> {
                AppJumper.jumpToAppMarket(context, context.getPackageName());
                Analytics.logEvent(context, "event_id_go_five_star_praise");
            }
            case AGREEMENT -> {
                mineFragment.openWebPage(activity, UrlConfig.getUserAgreementUrl(), R.string.mine_user_agreement);
                Analytics.logEvent(context, "event_id_go_user_agreement_ui");
            }
            case POLICY -> {
                mineFragment.openWebPage(activity, UrlConfig.getPrivacyPolicyUrl(), R.string.mine_privacy_policy);
                Analytics.logEvent(context, "event_id_go_privacy_policy_ui");
            }
            case ABOUT -> {
                mineFragment.startActivity(AboutActivity.class);
                Analytics.logEvent(context, "event_id_go_about_ui");
            }
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NotificationPermission.handleActivityResult(getAttachActivity(), requestCode, resultCode, data, new ResultCallback() {
            @Override
            public void onSuccess() {
                NotificationHelper.refresh(requireContext());
            }

            @Override
            public void onDenied() {
                notificationSwitch.setChecked(false);
                toast(R.string.permission_not_allowed);
            }
        });
    }

    @NonNull
    private SpannableString buildSpannableTitle(String title, String text) {
        SpannableString spannable = new SpannableString(text);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        // Exclusive on both ends, so text inserted at either edge of the range does not take the
        // style.
        spannable.setSpan(span, title.length(), text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
        spannable.setSpan(foregroundColorSpan, title.length(), text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Join-point description and cached Timeout annotation for onClick, filled the same way as the
     * pair used by k1.
     */
    private static JoinPoint.StaticPart onClickPointcut;
    private static Annotation onClickAnnotation;

    /**
     * Entry for the header clicks wired in initView; same debounce path as k1, with its own cached
     * annotation.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    @Timeout
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickPointcut, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = MineFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(Timeout.class);
                onClickAnnotation = annotation;
            }
            handleOnClickAdvice(this, view, joinPoint, aspect, proceedingJoinPoint, (Timeout) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The only argument here is the clicked view. A repeat within singleClick.value() milliseconds
     * on the same id returns early; otherwise the time and id are stored before handleViewClick
     * runs.
     */
    private static final void handleOnClickAdvice(MineFragment mineFragment, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, Timeout singleClick) {
        View clickedView = null;
        for (Object obj : proceedingJoinPoint.getArgs()) {
            if (obj instanceof View) {
                clickedView = (View) obj;
            }
        }
        if (clickedView != null) {
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            // 判断是否快速点击
            if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(aspect) < singleClick.value() && clickedView.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(aspect)) {
                Logger.info("SingleClick", "发生快速点击");
                return;
            }
            SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(aspect, currentTimeMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(aspect, clickedView.getId());
            handleViewClick(mineFragment, view, proceedingJoinPoint);
        }
    }

    /**
     * Dispatches on the clicked view's id. Sign-out and logoff only open a confirmation dialog;
     * the actual logout or logoff request runs from that dialog's listener.
     */
    private static void handleViewClick(MineFragment mineFragment, View view, JoinPoint joinPoint) {
        Context context = mineFragment.getContext();
        FragmentActivity activity = mineFragment.getActivity();
        if (null == context || null == activity) return;

        switch (view.getId()) {
            case R.id.iv_mine_tutorials -> {
                mineFragment.openWebPage(activity, UrlConfig.getTutorialsUrl(), R.string.mine_tutorial_center);
                Analytics.logEvent(context, "event_id_go_tutorials_ui");
            }
            case R.id.iv_mine_avatar, R.id.tv_mine_login -> {
                mineFragment.showLoginDialog();
                Analytics.logEvent(context, "event_id_login");
            }
            case R.id.btn_mine_sign_out -> {
                new PermissionDialogBuilder.Builder(mineFragment.getActivity())
                        .setTitle(R.string.tips)
                        .setMessage(R.string.logout_confirmation)
                        .setMessageTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
                        .setListener(dialog -> mineFragment.onLogoutConfirmed(context, dialog))
                        .show();
            }
            case R.id.tv_mine_logoff_account -> {
                new PermissionDialogBuilder.Builder(mineFragment.getActivity())
                        .setTitle(R.string.tips)
                        .setMessage(R.string.are_you_sure_you_want_to_logoff_your_account)
                        .setMessageTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
                        .setListener(dialog -> mineFragment.requestLogoff(context, dialog))
                        .show();
            }
        }
    }

    /**
     * Starts WebActivity with a "title" extra holding the resolved string and a "url" extra.
     */
    private void openWebPage(Activity activity, String url, int titleResId) {
        Intent intent = new Intent(activity, WebActivity.class)
                .putExtra("title", this.getString(titleResId))
                .putExtra("url", url);
        this.startActivity(intent);
    }

    /**
     * cacheSize is the size measured before clearing, so the toast reports how much was freed.
     */
    private void showCleanedToast(String cacheSize) {
        toast(this.getString(R.string.cleaned_up) + cacheSize);
    }

    /**
     * Runs on the worker thread started by the CLEAR item. The size is read before clearing so it
     * reflects what is removed, and post schedules the toast instead of showing it from the worker
     * thread.
     */
    private void clearCache(Context context) {
        String cacheSize = CacheUtils.getCacheSize(context);
        CacheUtils.clearAppCache(context);
        ImageLoader.getCache(context).clearDiskCache();
        post(() -> showCleanedToast(cacheSize));
    }

    /**
     * Local sign-out only; no server call is made.
     */
    private void onLogoutConfirmed(Context context, BaseDialog dialog) {
        logout(context);
        toast(R.string.mine_logged_out);
        Analytics.logEvent(context, "event_id_login_out");
    }

    /**
     * Clears the stored token, user info and logged-in flag, then restores the logged-out header:
     * VIP badge hidden, login text shown, default avatar with its click back. The
     * LoginState(false) event is posted last, after the views are reset. LogoffCallback also comes
     * through here.
     */
    private void logout(Context context) {
        DeviceIdUtils.setToken(context, "");
        DeviceIdUtils.setUserInfo(context, "");
        DeviceIdUtils.setLoggedIn(context, false);
        initViewVisibility();
        showViews(R.id.tv_mine_login);
        ImageView imageView = findViewById(R.id.iv_mine_avatar);
        imageView.setImageResource(R.mipmap.ic_avatar_default);
        // 恢复头像的点击
        setOnClickListener(imageView);
        hideViews(R.id.tv_mine_nick, R.id.tv_mine_id, R.id.btn_mine_sign_out, R.id.tv_mine_logoff_account);
        EventBus.getDefault().post(new LoginState(false));
    }

    /**
     * Static bridge that lets LogoffCallback reach the private logout.
     */
    public static void logoutFromFragment(MineFragment fragment, Context context) {
        fragment.logout(context);
    }

    /**
     * Puts the current token into a logic payload, signs it into basicData and adds both as
     * parameters on the EasyConfig instance before posting LogoffAccountRequest. The request is
     * bound to this fragment, so EasyHttp.cancel(this) in onDestroy covers it, and LogoffCallback
     * handles the reply.
     */
    private void requestLogoff(Context context, BaseDialog dialog) {
        String logicData = new SignedRequest().putLogic("token", DeviceIdUtils.getToken(context)).encodeLogic();
        String basicData = new SignedRequest().setLogicData(logicData).buildSignedParams(context);
        EasyConfig.getInstance().addParam("basicData", basicData).addParam("logicData", logicData);
        EasyHttp.post(this).api(new LogoffAccountRequest()).request(new LogoffCallback(this, this, context));
    }

    /**
     * The "[]" default makes a missing key parse to an empty list instead of failing.
     */
    private List<AdInfo> loadAppAds() {
        String appAdAsString = appInfoStore.getString("appAd", "[]");
        return new Gson().fromJson(appAdAsString, new TypeToken<List<AdInfo>>() {
        }.getType());
    }

    /**
     * True when at least one stored ad has an orientation other than 1, the same filter loadAds
     * applies. Walking backwards keeps the remaining indexes valid while entries are removed.
     */
    private boolean hasAppAds() {
        List<AdInfo> appAds = loadAppAds();
        for (int i = appAds.size() - 1; i >= 0; i--) {
            AdInfo adInfo = appAds.get(i);
            if (adInfo.getOrientation() == 1) {
                appAds.remove(adInfo);
            }
        }
        return !ListUtils.isEmpty(appAds);
    }

    /**
     * Adds a page for each stored ad whose orientation is not 1, then requests a native ad as wide
     * as the screen minus 20 dp on each side; e.g. 1080 px at 3x density gives 1080 - 60 * 2 = 960
     * px.
     */
    private void loadAds() {
        Context context = getContext();
        AppActivity activity = getAttachActivity();
        if (null == context || null == activity) return;
        List<AdInfo> appAds = loadAppAds();
        for (AdInfo adInfo : appAds) {
            if (adInfo.getOrientation() == 1) {
                continue;
            }
            // A null view comes back when the fragment is detached or the activity is finishing or
            // destroyed; startAdRotation ignores it.
            ImageView adImageView = createAdImageView(adInfo, adPager);
            startAdRotation(adImageView, adPager);
        }
        int adWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20.0F) * 2;
        loadNativeAd(activity, adWidth);
    }

    /**
     * When stored ads exist, the loaded native ad joins the pager rotation; otherwise it replaces
     * everything inside adContainer.
     */
    private void loadNativeAd(AppCompatActivity activity, int adWidth) {
        nativeAdLoader.loadNativeAd(activity, new NativeAdCallback() {
            @Override
            public void onAdLoaded(View view, int width, int height) {
                if (hasAppAds()) {
                    startAdRotation(view, adPager);
                } else {
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            }

            @Override
            public void onAdShown(View view) {

            }

            @Override
            public void onAdClosed() {

            }
        }, adWidth, 0, 0);
    }

    /**
     * Adds the view once, skipping duplicates, and creates the page timer only when the list
     * reaches exactly two views; since views are never removed this happens at most once per
     * fragment. The timer waits 10 s, then advances every 6 s.
     */
    private void startAdRotation(View adImageView, ViewPager adPager) {
        if (null == adImageView || null == adPager) return;
        if (!adViews.contains(adImageView)) adViews.add(adImageView);
        // Keeps one page on each side of the current page alive.
        adPager.setOffscreenPageLimit(1);

        if (adViews.size() == 2) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A missing or finishing host activity cancels the timer, which ends the
                    // rotation for good.
                    Activity activity = getAttachActivity();
                    if (null == activity || activity.isFinishing()) {
                        timer.cancel();
                        return;
                    }
                    // Size is read on every tick, so pages added later join the cycle; with three
                    // pages the order is 0, 1, 2, 0.
                    int currentItem = (adPager.getCurrentItem() + 1) % adViews.size();
                    // The tick runs on the Timer's own thread, so the page change is moved to the
                    // UI thread.
                    activity.runOnUiThread(() -> adPager.setCurrentItem(currentItem));
                }
            }, 10000, 6000);
        }

        // The first call creates AdPagerAdapter over adViews; later calls refresh the existing
        // adapter.
        PagerAdapter adapter = adPager.getAdapter();
        if (adapter == null) {
            adPager.setAdapter(new AdPagerAdapter(this.adViews));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null without a context or with a finishing or destroyed activity. Otherwise the
     * image loads asynchronously: once ready, the pager height is set from the image's aspect
     * ratio, then the drawable is shown and the close button fades in. Clicks go to openAd.
     */
    private ImageView createAdImageView(AdInfo adInfo, ViewPager adPager) {
        Context context = this.getContext();
        if (null == context) return null;

        String packageName = adInfo.getPackageName();
        String adImageUrl = adInfo.getAdImageUrl();
        String adDeeplink = adInfo.getAdDeeplink();
        String adRealDesc = adInfo.getAdDesc();

        ImageView adImageView = new ImageView(context);
        adImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Activity activity = this.getActivity();
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) return null;

        ImageLoader.with(context).load(adImageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable res, @Nullable Transition<? super Drawable> transition) {
                // Height over width; e.g. a 1200 x 600 image gives 0.5.
                float scaleAdImage = (float) res.getIntrinsicHeight() / res.getIntrinsicWidth();
                // Both steps are posted to the pager's queue, and the image is applied in a second
                // post after the new height is set.
                adPager.post(() -> resizeAndShow(adPager, scaleAdImage, context, res, adImageView));
            }

            private void resizeAndShow(ViewPager adPager, float scaleAdImage, Context context, Drawable res, ImageView adImageView) {
                ViewGroup.LayoutParams layoutParams = adPager.getLayoutParams();
                // With a 960 px wide pager and ratio 0.5 the pager becomes 480 px high; the int
                // cast drops any fraction.
                layoutParams.height = (int) (adPager.getMeasuredWidth() * scaleAdImage);
                adPager.setLayoutParams(layoutParams);
                adPager.post(() -> showAdImage(context, res, adImageView));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                super.onLoadCleared(placeholder);
            }

            private void showAdImage(Context context, Drawable res, ImageView adImageView) {
                Activity activity = getActivity();
                // The activity may have gone away between the load and this post, so it is checked
                // again.
                if (null == activity || activity.isFinishing() || activity.isDestroyed()) return;
                ImageLoader.with(context).load(res).into(adImageView);
                adCloseButton.setVisibility(View.VISIBLE);
                ViewAnimator.show(adCloseButton, 1000, null);
                // Each shown image sets the listener again, so the last one set wins.
                adCloseButton.setOnClickListener(this::clearAdViews);
            }

            // Empties adContainer, which removes every ad view inside it.
            private void clearAdViews(View view) {
                adContainer.removeAllViews();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
            }
        });

        // The package, deeplink and description are read now and captured for the click.
        adImageView.setOnClickListener(v -> openAd(context, packageName, adDeeplink, adRealDesc, v));
        return adImageView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so Spare events reach this fragment only
        // during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests bound to this fragment, including a pending logoff, before the
        // callbacks could touch its views.
        EasyHttp.cancel(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Spare accountChanged) {
        refreshLoginState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = this.getContext();
        // loginText is null before initView runs, so an early resume returns here.
        if (null == context || null == loginText) return;
        // Restores the header when the stored flag says logged in while the login text is still
        // visible, meaning the header still shows the logged-out state.
        if (DeviceIdUtils.isLoggedIn(context) && loginText.getVisibility() == View.VISIBLE) {
            this.restoreLoginInfo(context);
        }
    }

    /**
     * An installed package gets its deeplink opened in a new task; otherwise the market intent
     * from AppJumper is used. The analytics label joins the action name, the ad description and
     * the network type; it is logged only when startActivity does not throw, and a failure is only
     * printed.
     */
    private void openAd(Context context, String packageName, String url, String label, View view) {
        Intent action;
        String actionLabel;
        boolean packageInstalled = PackageUtils.isInstalled(context, packageName);
        if (packageInstalled) {
            action = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            actionLabel = this.getString(R.string.launch_app);
        } else {
            action = AppJumper.buildMarketIntent(packageName);
            actionLabel = this.getString(R.string.jump_link);
        }
        String realLabel = actionLabel + " : " + label + " : " + NetworkUtils.getNetworkType(context);
        try {
            this.startActivity(action);
            Analytics.logEventWithLabel(context, "event_id_own_ad_click", this.getString(R.string.home_nav_me) + " : " + realLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so no check runs and the original Throwable, checked or not,
        // propagates as is; the RuntimeException return type only lets callers write throw
        // rethrow(thrown).
        throw (T) thrown;
    }
}
