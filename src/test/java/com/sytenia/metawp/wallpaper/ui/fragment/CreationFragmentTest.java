/*
 * Robolectric tests of the AI text-to-image page: HomeActivity is switched to its creation tab,
 * and the tests run against the local server. open keeps the CreationFragment in page, and several
 * tests call that fragment's methods directly. generate clears the single-click aspect's stored
 * time, so back-to-back generate taps all reach the fragment. The flows covered are a generation
 * through the confirm dialog, polling until results arrive, the credit deduction, the result and
 * my-creations screens, the not-enough-credits dialog with pay or reward-ad options, and
 * ResultPollTask cancelling its Timer after a failed query. The reward-ad hook is static and is
 * cleared in tearDown.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.util.prefs.PreferenceUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.widget.layout.WrapRecyclerView;
import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.metawp.R;
import com.sytenia.metawp.aop.SingleClickAspect;
import com.sytenia.metawp.http.response.AIResEntity;
import com.sytenia.metawp.ui.activity.HomeActivity;
import com.sytenia.metawp.wallpaper.ui.activity.CreationShowActivity;
import com.sytenia.metawp.wallpaper.ui.activity.MyCreationActivity;
import com.sytenia.metawp.wallpaper.ui.activity.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lib.base.util.user.DeviceIdUtils;
import server.LocalServer;

/** AI text to image against the local server, credits, results and my creations. */
@RunWith(RobolectricTestRunner.class)
public class CreationFragmentTest {

    private Application app;
    /**
     * Set by open() and null before it. Tests use it to call updateUserRights and to check
     * isTaskFinished.
     */
    private CreationFragment page;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The reward flag is static, so it is cleared to keep the ad-reward test from affecting
        // later tests.
        TTMediationRewardVideoAdLoader.setTestReward(false);
        LocalServer.stop();
    }


    /** A generate tap right after another on the same button is dropped (@Timeout): forget the last one. */
    private static void generate(HomeActivity host) {
        // Sets the aspect's last-tap time to 0, so the new tap is not treated as coming right
        // after the previous one.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(
                SingleClickAspect.aspectOf(), 0L);
        host.findViewById(R.id.tv_generate).performClick();
    }

    private void login(String uid, int credits) {
        DeviceIdUtils.setToken(app, "token" + uid);
        DeviceIdUtils.saveUid(app, uid);
        // The same local credits preference that the page reads and updates.
        PreferenceUtils.putInt(app, "unlock_creation_num", credits);
    }

    /** HomeActivity on its creation tab, with the server's styles listed and no request left running. */
    private HomeActivity open() throws InterruptedException {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) host.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_creation);
        ViewPager pages = host.findViewById(R.id.vp_home_pager);
        // Index 2 of the pager adapter is the creation page.
        page = (CreationFragment) ((FragmentPagerAdapter<?>) pages.getAdapter()).getItem(2);
        RecyclerView styles = host.findViewById(R.id.rv_style);
        // Five styles listed and no loading dialog showing means the style request has finished
        // before the test taps anything.
        waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() == 5
                && !ShadowDialog.getLatestDialog().isShowing());
        return host;
    }

    private static void tap(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Dialog lastDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog is returned only if it is actually on screen, not merely created earlier.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void generatesChargesShowsTheResultsAndListsThemInMyCreations() throws Exception {
        login("70001", 0);
        HomeActivity host = open();
        // a new account has no credits: 3 granted on the server as a reward ad grants them
        page.updateUserRights(3);
        // The server grant is echoed to the local preference, so polling it confirms the 3 credits
        // arrived.
        waitFor(() -> PreferenceUtils.getInt(app, "unlock_creation_num", -1) == 3);

        // sizes in one horizontal row, single selection
        RecyclerView sizes = host.findViewById(R.id.rv_size);
        LinearLayoutManager sizeLayout = (LinearLayoutManager) sizes.getLayoutManager();
        assertEquals(RecyclerView.HORIZONTAL, sizeLayout.getOrientation());
        assertEquals(3, sizes.getChildCount());

        // The second count option asks for 2 images.
        tap(host.findViewById(R.id.rv_num), 1);
        ((EditText) host.findViewById(R.id.et_prompt)).setText("海边，日落");
        generate(host);
        Dialog confirm = lastDialog();
        // The hint's arguments are 3 credits held, 2 images and 2 credits to spend.
        assertEquals(host.getString(R.string.ai_generate_hint, 3, 2, 2),
                ((TextView) confirm.findViewById(R.id.tv_message_message)).getText().toString());
        confirm.findViewById(R.id.tv_message_confirm).performClick();

        // the task finishes on the second poll (10 s apart); then the credits are deducted
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent show = shadowOf(host).getNextStartedActivity();
        assertEquals(CreationShowActivity.class.getName(), show.getComponent().getClassName());
        // Two results, matching the 2 images requested.
        ArrayList<AIResEntity> results = show.getParcelableArrayListExtra("res_list");
        assertEquals(2, results.size());
        // The deduction comes after the results: 3 - 2 leaves 1.
        waitFor(() -> PreferenceUtils.getInt(app, "unlock_creation_num", -1) == 1);
        assertTrue(CreationFragment.isTaskFinished(page));

        // The result screen is opened with the same intent, so the prompt and both results carry
        // over.
        CreationShowActivity shown = Robolectric.buildActivity(CreationShowActivity.class, show).setup().get();
        assertEquals("海边，日落", ((TextView) shown.findViewById(R.id.tv_prompt)).getText().toString());
        assertEquals(2, ((ViewPager) shown.findViewById(R.id.vp_res)).getAdapter().getCount());

        // My creations loads from the server and lists the same 2 images.
        MyCreationActivity mine = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        WrapRecyclerView list = mine.findViewById(R.id.rv_icon_list);
        waitFor(() -> list.getRealAdapter() != null && list.getRealAdapter().getItemCount() == 2);
    }

    @Test
    public void notEnoughCreditsOffersPayOrTheRewardAd() throws Exception {
        HomeActivity host = open();
        // logged out: the login dialog, no task
        generate(host);
        // A QQ login button identifies the login dialog, shown because no token is set yet.
        assertNotNull(lastDialog().findViewById(R.id.tv_login_qq));

        login("70002", 0);
        generate(host);
        Dialog dialog = lastDialog();
        // The arguments are 0 credits held against 1 needed for the default single image.
        assertEquals(host.getString(R.string.ai_not_generate_hint, 0, 1, 1),
                ((TextView) dialog.findViewById(R.id.tv_message_message)).getText().toString());
        // pay opens PayActivity
        dialog.findViewById(R.id.tv_message_confirm).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());

        // a watched reward ad adds one credit; with the server unreachable the page counts it itself
        LocalServer.stop();
        TTMediationRewardVideoAdLoader.setTestReward(true);
        generate(host);
        // The cancel button takes the reward-ad path, and the test hook grants the reward.
        lastDialog().findViewById(R.id.tv_message_cancel).performClick();
        waitFor(() -> PreferenceUtils.getInt(app, "unlock_creation_num", -1) == 1);
    }

    @Test
    public void aFailedQueryFinishesTheTaskAndTheNextTickCancelsTheTimer() throws Exception {
        login("70003", 3);
        open();
        Timer timer = new Timer();
        // The page is passed in both of the callback's fragment-side roles. The timer is passed so
        // that the callback can cancel it.
        TaskSubmitCallback callback = new TaskSubmitCallback(page, page, timer, "70003");

        // the tick queries a task the server does not know: the failure finishes the task, and
        // the next tick cancels the timer
        new ResultPollTask(callback, "unknown").run();
        waitFor(() -> CreationFragment.isTaskFinished(page));
        new ResultPollTask(callback, "unknown").run();
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so a
            // successful schedule means the second tick did not cancel it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            throw new AssertionError("timer still running");
        } catch (IllegalStateException cancelled) {
            assertFalse(cancelled.getMessage().isEmpty());
        }
    }
}
