/*
 * Lets the user pick one product and a payment method, pays for it through Alipay or WeChat, then
 * reports the paid order to the server. On start, the product list is fetched and decrypted, and
 * the two grids get click listeners. These listeners store the single chosen product id and the
 * chosen platform code in fields. The pay button checks that the matching payment app is installed
 * and that a product is chosen, then creates an order and keeps its trade number in orderNumber.
 * Alipay results come back through the main-thread handler and WeChat results through an EventBus
 * event; both lead to confirmPaySuccess, onPayCancelled or onPayFailed.
 */
package com.sytenia.metawp.wallpaper.ui.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;
import com.sytenia.metawp.wallpaper.ui.adapter.CommodityAdapter;
import com.sytenia.metawp.wallpaper.ui.adapter.PaymentMethodAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.logging.Logger;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import com.common.util.PackageUtils;
import com.common.util.StringUtils;
import com.common.util.prefs.PreferenceUtils;
import com.common.wallpaper.alipay.AuthResult;
import com.common.wallpaper.alipay.PayResult;
import com.common.wallpaper.bean.pay.PaymentMethod;
import app.analytics.Spare;
import lib.base.util.user.DeviceIdUtils;
import app.analytics.TypedResult;
import wallpaper.model.PayParams;
import wallpaper.model.SignedRequest;
import wallpaper.model.UserProfile;
import wallpaper.model.VipInfo;
import wallpaper.model.VipProduct;
import app.net.request.PayCommoditiesRequest;
import app.net.request.PayOrderCreateRequest;
import app.net.request.PayOrderReportRequest;
import app.net.common.ApiResponse;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ClassName    : PayActivity
 */
public final class PayActivity extends AppActivity {

    /**
     * Platform codes compared with PaymentMethod.getPlatform() and sent to the server as
     * "platform". startPay refuses to go on unless payPlatform holds one of these two values.
     */
    public static final int PAY_PLATFORM_ALIPAY = 1;
    public static final int PAY_PLATFORM_WECHAT = 2;

    /**
     * Message.what values that tell the handler whether msg.obj carries a pay result map or an
     * auth result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private final String tag = PayActivity.class.getSimpleName();
    private final Gson gson = new Gson();
    // 订单
    private String orderNumber;
    /**
     * Holds at most one product id, because onProductClick clears it before adding. It is sent as
     * "pids" both when the order is created and when it is reported.
     */
    private final ArrayList<Integer> selectedProductIds = new ArrayList<>();
    private RecyclerView productRecyclerView;
    private RecyclerView paymentMethodRecyclerView;
    /**
     * Starts as Alipay, the method that getPaymentMethods marks with true, so paying works before
     * the user taps any payment method.
     */
    private int payPlatform = PAY_PLATFORM_ALIPAY;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity;
    }

    @Override
    public void initView() {
        productRecyclerView = findViewById(R.id.rv_select_product);
        // With no item animator, the notifyDataSetChanged calls after each selection redraw the
        // rows without change animations.
        productRecyclerView.setItemAnimator(null);
        paymentMethodRecyclerView = findViewById(R.id.rv_payment_method);
        paymentMethodRecyclerView.setItemAnimator(null);
        setOnClickListener(R.id.btn_pay);
    }

    @Override
    public void initData() {
        // The payment method grid is filled inside the product request's success callback, so it
        // stays empty if the product request fails or returns no products.
        loadProducts();
    }

    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btn_pay) {
            startPay();
        }
    }

    /**
     * Runs its checks in order: the chosen platform's app must be installed, then a product must
     * be selected. Each failed check shows a toast and returns before any network request. A
     * payPlatform that is neither 1 nor 2 gets the select-payment toast.
     */
    public void startPay() {
        final Context context = getContext();
        final int localPayPlatform = payPlatform;
        if (localPayPlatform == PAY_PLATFORM_ALIPAY) {
            if (!PackageUtils.isInstalled(context, "com.eg.android.AlipayGphone")) {
                toast(R.string.please_install_alipay);
                return;
            }
        } else if (localPayPlatform == PAY_PLATFORM_WECHAT) {
            if (!PackageUtils.isInstalled(context, "com.tencent.mm")) {
                toast(R.string.please_install_wechat);
                return;
            }
        } else {
            toast(R.string.select_mode_of_payment);
            return;
        }

        // The field list is passed straight to createOrder, so its contents are what the order
        // request sends.
        final ArrayList<Integer> pids = selectedProductIds;
        if (ListUtils.isEmpty(pids)) {
            toast("请选择商品");
            return;
        }

        createOrder(pids);
    }

    /**
     * Fetches the product list and, on success, decrypts the payload, parses it as a JSON array of
     * VipProduct and wires up both grids. A null or empty list shows product_exception and returns
     * before the payment method grid is set up.
     */
    private void loadProducts() {
        final PostRequest request = EasyHttp.post(PayActivity.this)
                .api(new PayCommoditiesRequest());

        request.request(new HttpCallback<ApiResponse<String>>(PayActivity.this) {
            @Override
            public void onSucceed(@NonNull final ApiResponse<String> apiResponse) {
                final String response = DecryptUtils.decrypt(apiResponse.getData());
                Logger.debug(tag, "queryProducts#onSucceed: decryptStr = " + response);

                // The anonymous TypeToken subclass keeps the generic type List<VipProduct>, so
                // Gson builds VipProduct elements.
                final List<VipProduct> products = gson.fromJson(response, new TypeToken<List<VipProduct>>() {

                }.getType());

                final CommodityAdapter selectedProductAdapter = new CommodityAdapter(getContext());
                if (ListUtils.isEmpty(products)) {
                    toast(R.string.product_exception);
                    return;
                }

                selectedProductAdapter.setData(products);
                // The span count equals the number of products, so every product sits in one row;
                // for example, three products give three columns.
                productRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                        products.size()));
                // The listener is handed the same products list that was given to setData, so
                // onProductClick flips checked flags on that list before asking the adapter to
                // redraw.
                selectedProductAdapter.setOnItemClickListener(((RecyclerView recyclerView, View itemView, int position) -> {
                    onProductClick(products, selectedProductAdapter, recyclerView, itemView, position);
                }));
                productRecyclerView.setAdapter(selectedProductAdapter);

                final PaymentMethodAdapter methodAdapter = new PaymentMethodAdapter(getContext());
                // Captured by the click lambda below, so the selection flags it changes belong to
                // the list passed to setData.
                List<PaymentMethod> paymentMethods = getPaymentMethods();
                methodAdapter.setData(paymentMethods);
                methodAdapter.setOnItemClickListener(((RecyclerView recyclerView, View itemView, int position) -> {
                    onPaymentMethodClick(paymentMethods, methodAdapter, recyclerView, itemView, position);
                }));
                paymentMethodRecyclerView.setAdapter(methodAdapter);
            }

            @Override
            public void onEnd(@NonNull final Call call) {
                super.onEnd(call);
            }

            @Override
            public void onFail(@NonNull final Exception e) {
                super.onFail(e);
                Logger.debug(tag, "queryProducts#onFail: error = " + e.getMessage());
            }
        });
    }

    /**
     * Single-choice selection. A position outside the list is ignored. Otherwise every product is
     * unchecked, the tapped one is checked, and selectedProductIds is replaced by its id. For
     * example, tapping position 2 of three products leaves only products[2] checked and
     * selectedProductIds equal to [products[2].getId()].
     */
    private void onProductClick(final List<VipProduct> products,
            CommodityAdapter selectedProductAdapter,
            @NonNull final RecyclerView recyclerView, @NonNull final View itemView, final int position) {

        final boolean positionInBounds = ListUtils.isValidIndex(position, products.size());
        if (positionInBounds) {
            // 重置都置为未选中
            for (VipProduct vp : products) {
                vp.setChecked(false);
            }
            final VipProduct vp = products.get(position);
            vp.setChecked(true);
            final int productId = vp.getId();
            selectedProductIds.clear();
            selectedProductIds.add(productId);
            selectedProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same single-choice pattern for payment methods. It also copies the tapped method's platform
     * code into payPlatform, so the next startPay checks for that platform's app.
     */
    private void onPaymentMethodClick(final List<PaymentMethod> models,
            PaymentMethodAdapter selectedProductAdapter,
            @NonNull final RecyclerView recyclerView, @NonNull final View itemView, final int position) {

        final boolean positionInBounds = ListUtils.isValidIndex(position, models.size());
        if (positionInBounds) {
            // 重置都置为未选中
            for (PaymentMethod vp : models) {
                vp.setSelected(false);
            }
            final PaymentMethod vp = models.get(position);
            vp.setSelected(true);

            payPlatform = vp.getPlatform();
            selectedProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the stored login JSON and returns silently, with no toast, when it is empty. It sends
     * the product ids, platform, uid and name as a signed payload. On success it saves the trade
     * number and starts either the Alipay SDK on a pool thread or a WeChat PayReq.
     */
    private void createOrder(@NonNull final ArrayList<Integer> pids) {
        final Context context = getContext();
        final String userInfoStr =
                PreferenceUtils.getString(context, "user_login_info", "");
        if (StringUtils.isEmpty(userInfoStr)) {
            return;
        }
        final UserProfile userProfile = new Gson().fromJson(userInfoStr,
                UserProfile.class);

        final String unionId = userProfile.getUid();
        final String userName = userProfile.getName();

        // logicData is encoded first because basicData is built from it through setLogicData
        // before buildSignedParams.
        final String logicData = new SignedRequest()
                .putLogic("pids", pids)
                .putLogic("platform", payPlatform)
                .putLogic("unionId", unionId)
                .putLogic("userName", userName)
                .encodeLogic();

        final String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(context);

        // Both values are added as EasyConfig parameters rather than on the request object, so
        // they must be set before the request below is sent.
        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);

        final PostRequest request = EasyHttp.post(PayActivity.this)
                .api(new PayOrderCreateRequest());

        request.request(new HttpCallback<ApiResponse<String>>(PayActivity.this) {
            @Override
            public void onSucceed(@NonNull final ApiResponse<String> apiResponse) {
                final String response = DecryptUtils.decrypt(apiResponse.getData());
                Logger.debug(tag, "generateOrder#onSucceed: decryptStr = " + response);

                // The trade number is kept in a field because confirmPaySuccess sends it as
                // "outTradeNo" and stops with a toast when it is empty.
                final PayParams payParams = gson.fromJson(response, PayParams.class);
                orderNumber = payParams.getOutTradeNo();

                final String orderInfo = payParams.getOrderStr();
                // Created for both platforms but filled and sent only in the WeChat branch.
                final PayReq req = new PayReq();
                if (payPlatform == PAY_PLATFORM_ALIPAY) {
                    // payV2 blocks until the Alipay flow returns, so it runs on a pool thread and
                    // hands its result back through the main-thread handler.
                    Runnable payRunnable = () -> startAlipaySdk(orderInfo);
                    Executors.newCachedThreadPool().execute(payRunnable);
                } else {
                    try {
                        // The WeChat app id comes from the WX_APPID meta-data in the manifest,
                        // while every PayReq field comes from the server's order response.
                        // NameNotFoundException is only logged, with no toast.
                        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA);
                        final String wxAppId = String.valueOf(appInfo.metaData.get("WX_APPID"));
                        final IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this.getContext(), wxAppId);
                        req.appId = payParams.getAppId();
                        req.partnerId = payParams.getPartnerId();
                        req.prepayId = payParams.getPrepayId();
                        req.packageValue = payParams.getPackageVal();
                        req.nonceStr = payParams.getNonceStr();
                        req.timeStamp = String.valueOf(payParams.getTimestamp());
                        req.sign = payParams.getSign();
                        // sendReq only opens WeChat; the outcome arrives later as a TypedResult
                        // event handled in onMessageEvent.
                        api.sendReq(req);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.error(tag, "generateOrder:  = error" + e.getMessage());
                    }
                }
            }

            @Override
            public void onEnd(@NonNull final Call call) {
                super.onEnd(call);
            }

            /**
             * 唤起支付宝sdk
             */
            private void startAlipaySdk(final String orderInfo) {
                // Runs on the pool thread started in onSucceed, not on the main thread.
                PayTask alipay = new PayTask(PayActivity.this.getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result map is wrapped in a Message tagged SDK_PAY_FLAG, and the handler
                // turns it into the success, cancel or failure path on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(@NonNull final Exception e) {
                super.onFail(e);
                // Shows the exception message to the user as a toast, then logs it.
                toast(e.getMessage());
                Logger.debug(tag, "generateOrder#onFail: error = " + e.getMessage());
            }
        });
    }

    /**
     * Builds the two fixed payment methods. The boolean argument is true only for Alipay, which
     * matches payPlatform's initial value.
     */
    private List<PaymentMethod> getPaymentMethods() {
        final List<PaymentMethod> result = new ArrayList<>();
        result.add(new PaymentMethod(R.mipmap.ic_ali_payment, getString(R.string.ali_payment),
                true, PAY_PLATFORM_ALIPAY));
        result.add(new PaymentMethod(R.mipmap.ic_we_chat_payment, getString(R.string.we_chat_payment),
                false, PAY_PLATFORM_WECHAT));
        return result;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message is
     * posted from the Alipay pool thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(@NonNull final Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult(
                            (Map<String, String>) msg.obj);
                    final String resultInfo = payResult.getResult();
                    final String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (StringUtils.isEqual(resultStatus, "9000")) {
                        confirmPaySuccess();
                    } else if (StringUtils.isEqual(resultStatus, "6001")) {
                        // A resultStatus of 6001 is treated as a cancel, and any other status that
                        // is not 9000 counts as a failure.
                        onPayCancelled();
                    } else {
                        onPayFailed();
                    }
                }
                break;
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult(
                            (Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // Auth counts as successful only when the status is 9000 and the result code
                    // is 200. Both toasts append the AuthResult's string form.
                    if (StringUtils.isEqual(resultStatus, "9000") && StringUtils.isEqual(authResult.getResultCode(), "200")) {
                        toast(getString(R.string.auth_success) + authResult);
                    } else {
                        toast(getString(R.string.auth_failed) + authResult);
                    }
                }
                break;
                default:
                    // do nothing
            }
        }
    };

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so TypedResult events reach this activity
        // only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 微信支付响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull final TypedResult event) {
        final int type = event.getType();
        final int retCode = event.getRetCode();
        Logger.debug(tag, "onMessageEvent: type = " + type + ", retCode = " + retCode);

        // Only events of type 5 are acted on, and other types are just logged. Return codes other
        // than 0, -2 and -3 end with no toast.
        if (event.getType() == 5) {
            // retCode: 0 succeeded, -2 cancelled, -3 failed
            switch (event.getRetCode()) {
                case 0:
                    confirmPaySuccess();
                    break;
                case -2:
                    onPayCancelled();
                    break;
                case -3:
                    onPayFailed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reports a completed payment. It needs the orderNumber saved by createOrder and the stored
     * login info, and it sends the same payload as the order plus "outTradeNo". The pids and
     * platform it sends are the fields' values at report time. On success it stores credits, sets
     * the VIP flag and posts a Spare event.
     */
    private void confirmPaySuccess() {
        Logger.debug(tag, "paySucceed");

        if (StringUtils.isEmpty(orderNumber)) {
            toast(R.string.order_number_is_empty);
            return;
        }

        final Context context = getContext();
        final String userInfoStr =
                PreferenceUtils.getString(context, "user_login_info", "");
        if (StringUtils.isEmpty(userInfoStr)) {
            return;
        }
        final UserProfile userProfile = new Gson().fromJson(userInfoStr,
                UserProfile.class);

        final String unionId = userProfile.getUid();
        final String userName = userProfile.getName();

        final String logicData = new SignedRequest()
                .putLogic("pids", selectedProductIds)
                .putLogic("platform", payPlatform)
                .putLogic("unionId", unionId)
                .putLogic("userName", userName)
                .putLogic("outTradeNo", orderNumber)
                .encodeLogic();

        final String basicData = new SignedRequest()
                .setLogicData(logicData)
                .buildSignedParams(context);

        // The report's signed parameters replace the ones set for the order request under the same
        // EasyConfig keys.
        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);

        final PostRequest request = EasyHttp.post(PayActivity.this)
                .api(new PayOrderReportRequest());

        request.request(new HttpCallback<ApiResponse<String>>(PayActivity.this) {
            @Override
            public void onSucceed(@NonNull final ApiResponse<String> apiResponse) {
                // The success toast is shown before the response is decrypted or parsed.
                toast("支付成功");
                final String response = DecryptUtils.decrypt(apiResponse.getData());
                Logger.debug(tag, "paySucceed#onSucceed: decryptStr = " + response);

                final VipInfo vipInfo = gson.fromJson(response, VipInfo.class);
                if (Objects.nonNull(vipInfo)) {
                    // Credits are written only when present, so a response without them leaves the
                    // stored unlock_creation_num unchanged.
                    final Integer credits = vipInfo.getCredits();
                    if (Objects.nonNull(credits)) {
                        PreferenceUtils.putInt(context,
                                "unlock_creation_num", credits);
                    }
                    // Objects.equals makes a missing vip value count as not VIP. For example, vip
                    // 1 gives true, while 0 or null gives false.
                    DeviceIdUtils.setVip(context, Objects.equals(vipInfo.getVip(), 1));
                    EventBus.getDefault().post(new Spare());
                }
            }

            @Override
            public void onEnd(@NonNull final Call call) {
                super.onEnd(call);
            }

            @Override
            public void onFail(@NonNull final Exception e) {
                super.onFail(e);
                // Shows the exception message to the user as a toast, then logs it.
                toast(e.getMessage());
                Logger.debug(tag, "paySucceed#onFail: error = " + e.getMessage());
            }
        });
    }

    private void onPayCancelled() {
        toast("取消支付");
    }

    private void onPayFailed() {
        toast("支付失败");
    }
}
