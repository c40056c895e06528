/*
 * Robolectric tests of PayActivity against the local server, covering product listing, the order
 * of checks before paying, and how the Alipay and WeChat results change local credits. Test hooks
 * on PayTask and WXAPIFactory fix the answer each SDK gives. They are reset in both setUp and
 * tearDown, so every test starts from the default answer, which cancels. login writes a user
 * profile and token, and install adds a package to the shadow package manager. open waits until
 * the server's three products are shown. Credits are read from the "unlock_creation_num"
 * preference.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import static com.sytenia.metawp.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.common.util.prefs.PreferenceUtils;
import com.google.gson.Gson;
import com.sytenia.metawp.R;
import com.sytenia.metawp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.base.util.user.DeviceIdUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import server.LocalServer;
import wallpaper.model.UserProfile;

/** Products from the server, the checks before paying, and the billing answers. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // With null answers, PayTask gives its default answer, which the cancel test shows is a
        // cancelled payment.
        PayTask.setTestAnswer(null, null);
        // The same error code is restored in tearDown. The entry activity then reports a cancelled
        // payment.
        WXAPIFactory.setTestPayErrCode(-2);
    }

    @After
    public void tearDown() {
        PayTask.setTestAnswer(null, null);
        WXAPIFactory.setTestPayErrCode(-2);
        LocalServer.stop();
    }


    private void login(String uid) {
        // The profile is stored as JSON under user_login_info. Each test uses its own uid, so the
        // open id, name and token are distinct per test.
        PreferenceUtils.putString(app, "user_login_info",
                new Gson().toJson(new UserProfile("open" + uid, "name" + uid, "", "", "at", "tok", uid)));
        DeviceIdUtils.setToken(app, "tok" + uid);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering only a PackageInfo is enough for the page's installed-app check, as the
        // install tests show.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens the page and waits for the server's products. */
    private PayActivity open() throws InterruptedException {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView products = activity.findViewById(R.id.rv_select_product);
        // The adapter is null until the products response arrives, and three rows are expected.
        waitFor(() -> products.getAdapter() != null && products.getChildCount() == 3);
        return activity;
    }

    private static void tap(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        // Idling the main looper runs work posted by the click, such as moving the radio
        // selection.
        ShadowLooper.idleMainLooper();
    }

    private static void pay(PayActivity activity) {
        // No idling here, so callers idle themselves when they need the result of posted work.
        activity.findViewById(R.id.btn_pay).performClick();
    }

    @Test
    public void listsTheServersProductsWithTheOriginalPriceStruckThrough() throws Exception {
        PayActivity activity = open();
        RecyclerView products = activity.findViewById(R.id.rv_select_product);
        TextView desc = products.getChildAt(0).findViewById(R.id.tv_order_desc);
        assertEquals("10次创作", desc.getText().toString());
        TextView price = products.getChildAt(0).findViewById(R.id.tv_order_price);
        Spanned text = (Spanned) price.getText();
        // The price text is the current price, a space, then the original price.
        assertEquals("￥6.0 ￥8.0", text.toString());
        StrikethroughSpan strike = text.getSpans(0, text.length(), StrikethroughSpan.class)[0];
        // The strike span covers only the original price, for example "￥8.0" at the end of "￥6.0
        // ￥8.0".
        assertEquals("￥8.0", text.subSequence(text.getSpanStart(strike), text.getSpanEnd(strike)).toString());

        // Alipay preselected, WeChat second
        RecyclerView methods = activity.findViewById(R.id.rv_payment_method);
        // Two payment methods, with the first checked before any tap.
        assertEquals(2, methods.getChildCount());
        assertTrue(((RadioButton) methods.getChildAt(0).findViewById(R.id.rb_payment_method)).isChecked());
        tap(methods, 1);
        assertTrue(((RadioButton) methods.getChildAt(1).findViewById(R.id.rb_payment_method)).isChecked());
    }

    @Test
    public void payChecksInstallThenProductThenLogin() throws Exception {
        PayActivity activity = open();
        pay(activity);
        // The app check comes first: with no product chosen and Alipay not installed, the toast
        // asks for the install.
        assertEquals(app.getString(R.string.please_install_alipay), ShadowToast.getTextOfLatestToast());

        install("com.eg.android.AlipayGphone");
        pay(activity);
        ShadowLooper.idleMainLooper();
        // With Alipay installed, the product check comes next.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // WeChat chosen but not installed
        tap(activity.findViewById(R.id.rv_payment_method), 1);
        pay(activity);
        // WeChat is still checked for installation before the missing product, which shows the app
        // check always precedes the product check.
        assertEquals(app.getString(R.string.please_install_wechat), ShadowToast.getTextOfLatestToast());

        // a product and the app, but nobody logged in: no order request starts (no loading dialog)
        tap(activity.findViewById(R.id.rv_payment_method), 0);
        tap(activity.findViewById(R.id.rv_select_product), 0);
        pay(activity);
        ShadowLooper.idleMainLooper();
        Dialog latest = ShadowDialog.getLatestDialog();
        // getLatestDialog is null if no dialog was ever shown, and either that or a hidden dialog
        // means no order request ran.
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void alipayDefaultAnswerCancelsAndLeavesCreditsUnchanged() throws Exception {
        login("90001");
        // The starting credits must still be 3 after the cancelled payment.
        PreferenceUtils.putInt(app, "unlock_creation_num", 3);
        install("com.eg.android.AlipayGphone");
        PayActivity activity = open();
        tap(activity.findViewById(R.id.rv_select_product), 0);
        pay(activity);
        waitFor(() -> "取消支付".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The first product's price of 6.0 is sent to the SDK as total_amount=6.00.
        assertTrue(PayTask.getLastOrderInfo().contains("total_amount=6.00"));
        assertEquals(3, PreferenceUtils.getInt(app, "unlock_creation_num", 0));
    }

    @Test
    public void alipayPaidAnswerReportsTheOrderAndStoresTheServersCredits() throws Exception {
        login("90002");
        PreferenceUtils.putInt(app, "unlock_creation_num", 0);
        install("com.eg.android.AlipayGphone");
        // The answer this test treats as a completed Alipay payment.
        PayTask.setTestAnswer("9000", "{}");
        PayActivity activity = open();
        tap(activity.findViewById(R.id.rv_select_product), 1);
        pay(activity);
        // a new account has no credits: the 50 of the second product
        waitFor(() -> PreferenceUtils.getInt(app, "unlock_creation_num", 0) == 50);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatResultComesThroughWXPayEntryActivity() throws Exception {
        // registered where WeChat delivers it, with the app id it reads
        PackageManager pm = app.getPackageManager();
        String entryName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        // The entry activity must be declared under the app's package plus ".wxapi", and the
        // WX_APPID meta-data must be present.
        assertNotNull(pm.resolveActivity(new Intent().setComponent(new ComponentName(app, entryName)), 0));
        assertNotNull(pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.get("WX_APPID"));

        login("90003");
        install("com.tencent.mm");
        PayActivity activity = open();
        tap(activity.findViewById(R.id.rv_payment_method), 1);
        // the monthly VIP: 100 credits and the VIP mark
        tap(activity.findViewById(R.id.rv_select_product), 2);
        pay(activity);
        // prepayId is filled from the server's order, so waiting for it means the order request
        // has finished.
        waitFor(() -> WXAPIFactory.getLastRequest() instanceof PayReq
                && ((PayReq) WXAPIFactory.getLastRequest()).prepayId != null);
        assertEquals("Sign=WXPay", ((PayReq) WXAPIFactory.getLastRequest()).packageValue);

        // the stand-in's own answer: cancelled
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

        // Error code 0 makes the next entry activity report success, which stores the third
        // product's 100 credits and sets the VIP mark.
        WXAPIFactory.setTestPayErrCode(0);
        assertNotNull(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get());
        waitFor(() -> PreferenceUtils.getInt(app, "unlock_creation_num", 0) == 100);
        assertTrue(DeviceIdUtils.isVip(app));
    }
}
