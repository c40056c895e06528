/*
 * Drives HomeActivity under Robolectric to its Mine tab and checks the page end to end against
 * LocalServer. It covers QQ login through the PlatformSdk test hooks, sign-out and account
 * log-off, the notification switch with and without permission, the single-click guard, the
 * settings grid and the own-ad pager. setUp starts the server, zeroes the click guard and
 * registers a LoginStates subscriber. tearDown undoes each of these, clears the QQ hooks and
 * destroys the activity. Steps run posted work with ShadowLooper.idleMainLooper() and use waitFor
 * where the result comes from another thread. The helpers launch, loginWithQq and clickSetting
 * make every test reach its start state the same way.
 */
package com.sytenia.metawp.ui.fragment;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.hjq.social.Platform;
import com.hjq.social.PlatformLogin;
import com.hjq.social.PlatformSdk;
import com.hjq.widget.view.SwitchButton;
import com.sytenia.metawp.R;
import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;
import com.sytenia.metawp.aop.SingleClickAspect;
import com.sytenia.metawp.ui.activity.CommunityActivity;
import com.sytenia.metawp.ui.activity.FeedbackActivity;
import com.sytenia.metawp.ui.activity.HomeActivity;
import com.sytenia.metawp.ui.activity.WebActivity;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.common.util.prefs.PreferenceUtils;
import lib.base.app.link.UrlConfig;
import lib.base.notify.helper.NotificationHelper;
import lib.base.util.user.DeviceIdUtils;
import lib.base.util.user.NotificationSettings;
import app.analytics.LoginState;
import server.LocalServer;
import wallpaper.model.UserProfile;

/** The Mine page: login through the sign-in stand-in and the local server, account, switch, grid. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** Records the LoginState events posted. */
    public static class LoginStates {
        /**
         * Kept in the order the events arrive; tests compare the whole list, so one extra or
         * missing event fails them.
         */
        final List<Boolean> states = new ArrayList<>();

        @Subscribe
        public void onLoginState(LoginState state) {
            // Only the logged-in flag is kept, so a logout reads as false and a login as true.
            states.add(state.isLoggedIn());
        }
    }

    /**
     * JUnit makes a new test instance per method, so each test starts with an empty list.
     */
    private final LoginStates loginStates = new LoginStates();
    private Context context;
    /**
     * Null until launch runs; tearDown then skips the lifecycle calls.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Started first, so the requests HomeActivity makes when it starts reach the server.
        LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        // The aspect instance is shared by every test, so a tap from an earlier test could
        // otherwise swallow this test's first tap.
        resetClickTimeout();
        // Registered before any activity starts, so the LoginState posted by a login in the test
        // is not missed.
        EventBus.getDefault().register(loginStates);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(loginStates);
        // PlatformSdk keeps these test hooks in static state; clearing them keeps a later test
        // from finding QQ installed or login data ready.
        PlatformSdk.setTestInstalled(Platform.QQ, false);
        PlatformSdk.setTestLoginData(Platform.QQ, null);
        if (controller != null) {
            // The lifecycle is run down in order before the server stops, so the activity's
            // teardown never meets a stopped server.
            controller.pause().stop().destroy();
        }
        LocalServer.stop();
    }

    /** Forgets the last accepted tap, so the next one is not dropped as a double tap. */
    private static void resetClickTimeout() {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        // With mLastTime and mLastId both zero, no earlier tap is on record for the guard to
        // compare against.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(aspect, 0);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(aspect, 0);
    }

    /** HomeActivity as started, on its Mine tab, once the start's requests and their loading dialog are over. */
    private HomeActivity launch() throws InterruptedException {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        // Runs the tab switch and the work it posts on the main looper.
        ShadowLooper.idleMainLooper();
        // The lambda reads the latest dialog without a null check, so launch relies on the start
        // having shown one.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }


    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs what the click posted, such as closing this dialog or opening the next one.
        ShadowLooper.idleMainLooper();
    }

    private static void clickSetting(HomeActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rv_settings);
        // Without an explicit measure and layout the grid creates no child views, and
        // findViewByPosition would return null.
        grid.measure(0, 0);
        // The bounds are large enough to lay out every position the tests use: 4, 6 and 8.
        grid.layout(0, 0, 1080, 2000);
        grid.getLayoutManager().findViewByPosition(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean visible(HomeActivity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Logs in with QQ through the page: avatar text, the login dialog, the stand-in, the server. */
    private HomeActivity loginWithQq() throws InterruptedException {
        PlatformSdk.setTestInstalled(Platform.QQ, true);
        // Only "Nick" is checked later, as the nickname the page shows.
        PlatformSdk.setTestLoginData(Platform.QQ, new PlatformLogin.Data("qq-access", "open-1", "Nick", "", "m"));
        HomeActivity activity = launch();
        // The login text opens the dialog that lists the platforms.
        activity.findViewById(R.id.tv_mine_login).performClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog(), R.id.tv_login_qq);
        // The default of -1 means nothing is stored yet, so a value of 0 or more shows the
        // server's login reply has been saved, not just shown.
        waitFor(() -> visible(activity, R.id.tv_mine_nick)
                && PreferenceUtils.getInt(context, "unlock_creation_num", -1) >= 0);
        return activity;
    }

    @Test
    public void loginShowsTheProfileAndStoresTokenCreditsAndUser() throws Exception {
        HomeActivity activity = loginWithQq();

        // The uid comes from the server's reply, so it is read back from the stored profile and
        // not hard-coded.
        String uid = new Gson().fromJson(PreferenceUtils.getString(context, "user_login_info", ""), UserProfile.class).getUid();
        assertEquals("Nick", ((TextView) activity.findViewById(R.id.tv_mine_nick)).getText().toString());
        assertEquals("ID:" + uid, ((TextView) activity.findViewById(R.id.tv_mine_id)).getText().toString());
        assertFalse(visible(activity, R.id.tv_mine_login));
        assertTrue(visible(activity, R.id.btn_mine_sign_out) && visible(activity, R.id.tv_mine_logoff_account));
        // The login stores a non-empty token, and the union id is set to the same uid the page
        // shows.
        assertTrue(DeviceIdUtils.isLoggedIn(context));
        assertFalse(DeviceIdUtils.getToken(context).isEmpty());
        assertEquals(uid, DeviceIdUtils.getUnionId(context));
        // a new account starts with no credits
        assertEquals(0, PreferenceUtils.getInt(context, "unlock_creation_num", -1));
        // Exactly one event, logged in.
        assertEquals(List.of(true), loginStates.states);
        assertEquals(context.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // the analytics events tell of the login, not its tokens
        String events = ShadowLog.getLogsForTag("MobclickAgent").toString();
        assertTrue(events.contains("event_id_login_success"));
        // Neither the server's token nor the platform's access token may appear in any event.
        assertFalse(events.contains(DeviceIdUtils.getToken(context)) || events.contains("qq-access"));
    }

    @Test
    public void loginNotInstalledOrCancelledOnlyToasts() throws Exception {
        // Neither platform is marked installed here; tearDown resets QQ after each test.
        HomeActivity activity = launch();
        activity.findViewById(R.id.tv_mine_login).performClick();
        ShadowLooper.idleMainLooper();
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        click(loginDialog, R.id.tv_login_wechat);
        assertEquals(context.getString(R.string.please_install_wechat), ShadowToast.getTextOfLatestToast());

        // QQ is now installed but has no login data set, and the attempt ends with the cancel
        // toast.
        PlatformSdk.setTestInstalled(Platform.QQ, true);
        click(loginDialog, R.id.tv_login_qq);
        assertEquals(context.getString(R.string.login_cancel), ShadowToast.getTextOfLatestToast());
        // A failed attempt leaves the stored state and the page logged out.
        assertFalse(DeviceIdUtils.isLoggedIn(context));
        assertTrue(visible(activity, R.id.tv_mine_login));
    }

    @Test
    public void restoresOnResumeALoginMadeWhileThePageWasAway() throws Exception {
        HomeActivity activity = launch();
        // While paused, the page can't see the writes below; only the resume can bring them in.
        controller.pause();
        DeviceIdUtils.setToken(context, "token-2");
        PreferenceUtils.putString(context, "user_login_info", new Gson().toJson(
                new UserProfile("open-2", "Elsewhere", "m", "", "wx-access", "token-2", "10008")));

        // The asserts follow with no wait, so the page reads the stored token and profile on the
        // main thread during resume.
        controller.resume();

        assertEquals("Elsewhere", ((TextView) activity.findViewById(R.id.tv_mine_nick)).getText().toString());
        assertEquals("ID:10008", ((TextView) activity.findViewById(R.id.tv_mine_id)).getText().toString());
        assertFalse(visible(activity, R.id.tv_mine_login));
    }

    @Test
    public void signOutClearsTheAccountAfterConfirming() throws Exception {
        HomeActivity activity = loginWithQq();

        // Sign-out first asks for confirmation; nothing is cleared until confirm is pressed.
        activity.findViewById(R.id.btn_mine_sign_out).performClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog(), R.id.tv_message_confirm);

        assertFalse(DeviceIdUtils.isLoggedIn(context));
        // Token and profile are both reset to empty strings, not just the login flag.
        assertEquals("", DeviceIdUtils.getToken(context));
        assertEquals("", PreferenceUtils.getString(context, "user_login_info", ""));
        assertTrue(visible(activity, R.id.tv_mine_login));
        assertFalse(visible(activity, R.id.tv_mine_nick) || visible(activity, R.id.btn_mine_sign_out));
        // The earlier login event followed by this logout.
        assertEquals(List.of(true, false), loginStates.states);
        assertEquals(context.getString(R.string.mine_logged_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoffDeletesTheAccountOnTheServerAndSignsOut() throws Exception {
        HomeActivity activity = loginWithQq();
        // Kept so it can be put back after the log-off has cleared it.
        String token = DeviceIdUtils.getToken(context);

        activity.findViewById(R.id.tv_mine_logoff_account).performClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog(), R.id.tv_message_confirm);
        // The log-off is a server call, so the test waits for the local state to clear.
        waitFor(() -> !DeviceIdUtils.isLoggedIn(context));

        assertTrue(visible(activity, R.id.tv_mine_login));
        assertEquals(context.getString(R.string.account_has_been_logoff), ShadowToast.getTextOfLatestToast());

        // the token is gone on the server too: a second log-off with it fails and keeps the page
        DeviceIdUtils.setToken(context, token);
        // Same view id again within the timeout: without this the guard would drop the tap.
        resetClickTimeout();
        activity.findViewById(R.id.tv_mine_logoff_account).performClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog(), R.id.tv_message_confirm);
        // The server no longer knows the token, so this log-off fails with its toast.
        waitFor(() -> context.getString(R.string.account_logout_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A failed log-off leaves the local login in place.
        assertTrue(DeviceIdUtils.isLoggedIn(context));
    }

    @Test
    public void notificationSwitchWithPermissionPostsAndCancelsTheResidentNotification() throws Exception {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // the start turns the notification on for this channel
        HomeActivity activity = launch();
        SwitchButton button = activity.findViewById(R.id.sb_mine_notification_bar_switch);
        assertTrue(button.isChecked());

        // Turning off is immediate, with no looper idle: the setting is off and the notification
        // under NOTIFICATION_ID is cancelled.
        button.performClick();
        assertFalse(NotificationSettings.isEnabled(context));
        assertNull(shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));

        // Permission is still granted, so turning back on posts the notification again with no
        // dialog.
        button.performClick();
        assertTrue(NotificationSettings.isEnabled(context));
        assertNotNull(shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID));
    }

    @Test
    public void notificationSwitchWithoutPermissionAsksForItAndTurnsOffWhenRefused() throws Exception {
        // The shadow now reports notifications as disabled, so turning the switch on must ask for
        // the permission first.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // the settings result reaches the page through HomeActivity
        HomeActivity activity = launch();
        SwitchButton button = activity.findViewById(R.id.sb_mine_notification_bar_switch);

        // cancel in the dialog turns the switch back off
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog can't be dismissed by back or an outside tap, so cancel or confirm always
        // decides the switch.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, R.id.tv_message_cancel);
        assertFalse(button.isChecked());

        // confirm opens the notification settings; coming back still without permission: off
        button.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_message_confirm);
        // The settings screen is started for a result, which is what brings control back to the
        // page.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // Result code 0 with notifications still disabled: the page turns the switch off and shows
        // the toast.
        shadowOf(activity).receiveResult(settings, 0, null);
        ShadowLooper.idleMainLooper();
        assertFalse(button.isChecked());
        assertEquals(context.getString(R.string.permission_not_allowed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondTapOnTheSameIdWithinTheTimeoutIsDropped() throws Exception {
        HomeActivity activity = launch();
        View tutorials = activity.findViewById(R.id.iv_mine_tutorials);

        // Two taps on the same view in a row: only the first starts an activity.
        tutorials.performClick();
        tutorials.performClick();
        // The tutorials page gets its address in the "url" extra.
        assertEquals(UrlConfig.getTutorialsUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // another id passes at once: the agreement opens the web page with its url under its title
        clickSetting(activity, 8);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The web page is built from the captured intent to see what it actually loads.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(UrlConfig.getUserAgreementUrl(), shadowOf(WebActivity.getWebView(page)).getLastLoadedUrl());
        // a secure page loads no plain-HTTP scripts or frames
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, WebActivity.getWebView(page).getSettings().getMixedContentMode());
        assertEquals(context.getString(R.string.mine_user_agreement), ((TitleBar) page.findViewById(R.id.tb_title)).getTitle().toString());
    }

    @Test
    public void gridFeedbackOpensTheFormOnlineAndTheCommunityPageOffline() throws Exception {
        HomeActivity activity = launch();
        // Robolectric has an active network by default, so this first tap counts as online.
        clickSetting(activity, 4);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A null active network makes the page treat the device as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Same grid item tapped again, so the guard must be zeroed.
        resetClickTimeout();
        clickSetting(activity, 4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), intent.getComponent().getClassName());
        CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
        // CommunityActivity is read through WebActivity.getWebView and loads the feedback address.
        assertEquals(UrlConfig.getFeedbackUrl(), shadowOf(WebActivity.getWebView(page)).getLastLoadedUrl());
    }

    @Test
    public void gridClearCacheEmptiesTheCacheDir() throws Exception {
        File cached = new File(context.getCacheDir(), "cached.bin");
        // A 2048-byte file in the cache directory, so the clean has something to remove.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        HomeActivity activity = launch();

        clickSetting(activity, 6);

        // Only the start of the toast is checked; the clean runs off the main thread, hence the
        // wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.cleaned_up)));
        // at most Glide's own disk-cache folder is left (cleared through ImageLoader)
        assertFalse(cached.exists());
        // Every entry left must carry that one name; an empty directory also passes.
        for (String left : context.getCacheDir().list()) {
            assertEquals("image_manager_disk_cache", left);
        }
    }

    @Test
    public void ownAdPagerShowsTheStoredAdsAndATapOpensTheMarketPage() throws Exception {
        // Two ads are stored under the "appAd" key of the "appInfo" store: orientation 0 with a
        // deeplink, and orientation 1 without one.
        MMKV.mmkvWithID("appInfo").encode("appAd", "["
                + "{\"orientation\":0,\"packageName\":\"com.example.game\",\"adImageUrl\":\"\",\"adDeeplink\":\"game://open\",\"adDesc\":\"Game\"},"
                + "{\"orientation\":1,\"packageName\":\"com.example.other\",\"adImageUrl\":\"\",\"adDesc\":\"Splash\"}]");
        HomeActivity activity = launch();

        ViewPager pager = activity.findViewById(R.id.vp_ad);
        // Only one of the two stored ads gets a page.
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // The tap opens the market details page for the ad's packageName, not its adDeeplink.
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
