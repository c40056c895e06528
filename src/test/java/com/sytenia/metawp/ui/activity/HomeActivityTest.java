/*
 * Drives HomeActivity against a local server that serves a per-test copy of stubs/server, so one
 * test can rewrite the version the server reports without touching the shared files. Each test
 * builds the activity in a try-with-resources ActivityController and calls settle so the start-up
 * update check can end. The tests then check the pages, the pinned shortcut, the channel-dependent
 * creation tab, the update dialog and the back-press exit flow. The exit flow depends on appAd in
 * MMKV appInfo and on static state in AppStatus, so those tests overwrite appAd and clear earlier
 * presses first. The test instance also acts as an EventBus subscriber for Reserved events.
 */
package com.sytenia.metawp.ui.activity;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytenia.metawp.R;
import com.sytenia.metawp.ui.fragment.MineFragment;
import com.tencent.mmkv.MMKV;

import app.analytics.Reserved;
import core.app.helper.AppStatus;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The runner sets up the environment before it creates the test instance, so a field
     * initializer can read the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The temp folder the server reads from; it is created before each test and deleted after it.
     */
    private Path dataCopy;

    @Before
    public void startServer() throws Exception {
        // A copy of the server's data, so a test can offer a newer version.
        dataCopy = Files.createTempDirectory("server");
        // Files.walk lists a directory before its contents, so each folder exists before the files
        // under it are copied; stubs/server is relative to the working directory.
        try (Stream<Path> files = Files.walk(Path.of("stubs/server"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Each entry keeps its relative place, so stubs/server/data/app.json becomes
                // data/app.json under the copy.
                Path to = dataCopy.resolve(Path.of("stubs/server").relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        LocalServer.start(dataCopy.toFile());
    }

    @After
    public void stopServer() throws Exception {
        LocalServer.stop();
        try (Stream<Path> files = Files.walk(dataCopy)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted; failed deletes are ignored.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }


    /** Waits until the start's update check is over: its loading dialog is gone and nothing else is shown. */
    private static void settle() throws InterruptedException {
        // Runs what setup posted, such as the update request, before polling starts.
        ShadowLooper.idleMainLooper();
        // If any dialog stays up, including an unexpected update dialog, waitFor fails after about
        // 30 s.
        waitFor(() -> shownDialog() == null);
    }

    /** The dialog on screen, if any (the loading dialog of a finished request is gone). */
    private static Dialog shownDialog() {
        // getLatestDialog returns the last dialog created even after it is dismissed, hence the
        // isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The first Back below counts as a first press, whatever an earlier test pressed (AppStatus is static). */
    private static void forgetEarlierBackPresses() {
        // Called only for its effect on AppStatus's static state; the result is ignored.
        AppStatus.isForceExit();
        // Two seconds of looper time let any pending back-press window run out before the test's
        // own press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    @Test
    public void showsFivePagesAndSwitchesFromTheBottomBar() throws Exception {
        // Closing the controller at the end of the try destroys the activity, so no activity
        // outlives its test.
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity activity = controller.get();
            settle();
            ViewPager pager = activity.findViewById(R.id.vp_home_pager);
            BottomNavigationView navigation = activity.findViewById(R.id.bv_home_navigation);
            // Five pager pages and five menu items, one page per tab.
            assertEquals(5, pager.getAdapter().getCount());
            assertEquals(5, navigation.getMenu().size());
            // Visible under the manifest's own channel meta-data;
            // creationTabIsHiddenForTheStoreChannels covers the opposite case.
            assertTrue(navigation.getMenu().findItem(R.id.home_creation).isVisible());

            // The pager follows the menu, with zero-based pages: home_me is page 4 and home_theme
            // is page 1.
            navigation.setSelectedItemId(R.id.home_me);
            assertEquals(4, pager.getCurrentItem());
            navigation.setSelectedItemId(R.id.home_theme);
            assertEquals(1, pager.getCurrentItem());

            // start(context, page) comes back through onNewIntent and selects that page.
            HomeActivity.start(activity, MineFragment.class);
            // Robolectric records the started intent instead of delivering it; handing it to
            // newIntent plays the system's part for a running instance.
            Intent started = shadowOf(activity).getNextStartedActivity();
            controller.newIntent(started);
            assertEquals(4, pager.getCurrentItem());
            assertEquals(R.id.home_me, navigation.getSelectedItemId());
        }
    }

    /**
     * JUnit creates a fresh instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<Reserved> reserved = new ArrayList<>();

    /**
     * EventBus needs a public method on the registered object.
     */
    @Subscribe
    public void onReserved(Reserved event) {
        reserved.add(event);
    }

    @Test
    public void startPinsTheAppShortcutAndItsCallbackReachesTheReceiver() throws Exception {
        // Registered before setup, because the pin and its callback happen while the activity
        // starts.
        EventBus.getDefault().register(this);
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            settle();
            // the pin request's callback is sent by the shortcut service to the manifest's ShortcutReceiver
            List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
            assertEquals(1, pinned.size());
            assertEquals(HomeActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
            // Exactly one Reserved event means the receiver ran once for the one pin.
            assertEquals(1, reserved.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void creationTabIsHiddenForTheStoreChannels() throws Exception {
        // This bundle replaces all of the app's meta-data, leaving only CHANNEL.
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "huawei");
        // The change must come before buildActivity, because the menu already reflects it right
        // after setup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            // No settle here; the assertion only needs the menu that setup built.
            BottomNavigationView navigation = controller.get().findViewById(R.id.bv_home_navigation);
            assertFalse(navigation.getMenu().findItem(R.id.home_creation).isVisible());
        }
    }

    @Test
    public void updateCheckShowsTheDialogOnlyForANewerVersion() throws Exception {
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity activity = controller.get();
            // The shipped data answers the installed version: the start check stays silent, a manual one toasts.
            settle();
            // A check now finds the served version equal to the installed one and reports that by
            // toast.
            activity.update(false);
            waitFor(() -> activity.getString(R.string.update_no_update).equals(ShadowToast.getTextOfLatestToast()));

            // Raises the served version from 1.0.0 to 9.0.0 in the copy only; replace needs the
            // exact spacing shown, otherwise nothing changes and the wait below times out.
            Path appJson = dataCopy.resolve("data/app.json");
            Files.writeString(appJson, Files.readString(appJson, StandardCharsets.UTF_8)
                    .replace("\"v\": \"1.0.0\"", "\"v\": \"9.0.0\""), StandardCharsets.UTF_8);
            LocalServer.stop();
            // Restarted on the same folder, so the next check is answered from the edited copy.
            LocalServer.start(dataCopy.toFile());
            activity.update(true);
            // the loading dialog has no version line: only the UpdateDialog passes
            waitFor(() -> shownDialog() != null && shownDialog().findViewById(R.id.tv_update_version) != null);
            // The dialog shows the version string from the edited file.
            assertEquals("9.0.0", ((TextView) shownDialog().findViewById(R.id.tv_update_version)).getText().toString());
        }
    }

    @Test
    public void backShowsTheExitAdOfThisChannelElseTheHint() throws Exception {
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity activity = controller.get();
            settle();
            // Written after settle; an empty JSON array means there is no exit ad to show.
            MMKV.mmkvWithID("appInfo").encode("appAd", "[]");
            // Without this, a press left over from an earlier test could make the first press
            // below count as the second.
            forgetEarlierBackPresses();
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
            assertNull(shownDialog());
            // a second press 2 s later only hints again
            ShadowToast.reset();
            // Presses two seconds apart are not within the window, so the second press again only
            // hints.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Another 2 s pass and nothing has finished the activity.
            assertFalse(activity.isFinishing());

            // Of the three entries only the last is an exit ad of this build's channel; the first
            // has exit 0 and the second belongs to another channel.
            MMKV.mmkvWithID("appInfo").encode("appAd", "[{\"exit\":0,\"orientation\":0,\"channel\":\"official\",\"adImageUrl\":\"a\"},"
                    + "{\"exit\":1,\"orientation\":0,\"channel\":\"huawei\",\"adImageUrl\":\"b\"},"
                    + "{\"exit\":1,\"orientation\":0,\"channel\":\"official\",\"adImageUrl\":\"c\",\"packageName\":\"com.example.notes\"}]");
            activity.onBackPressed();
            // ad "c": its image opens the market page of its package
            Dialog dialog = shownDialog();
            // Clicking the ad image starts a market intent for the ad's packageName.
            dialog.findViewById(R.id.iv_exit_ad_image).performClick();
            assertEquals("market://details?id=com.example.notes", shadowOf(activity).getNextStartedActivity().getDataString());

            // confirm leaves the app: every activity finishes after 500 + 300 ms
            dialog.findViewById(R.id.tv_exit_ad_confirm).performClick();
            // The confirm click dismisses the dialog at once, before anything finishes.
            assertFalse(dialog.isShowing());
            // After 799 ms the activity is still open and after 1 ms more it is finishing, so the
            // delay is exactly 800 ms (500 + 300).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
            assertFalse(activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity activity = controller.get();
            settle();
            // no exit ad to show
            MMKV.mmkvWithID("appInfo").encode("appAd", "[]");
            // Clears any earlier press so the two presses below make a pair.
            forgetEarlierBackPresses();
            activity.onBackPressed();
            activity.onBackPressed();
            // Finishing is not immediate; 300 ms of looper time lets the delayed finish run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(activity.isFinishing());
        }
    }
}
