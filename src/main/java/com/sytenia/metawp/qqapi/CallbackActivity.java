/*
 * Handles the reply from the open-pay SDK after a payment request. onCreate shows the pay_result
 * layout, reads the "QQ_APPID" manifest meta-data, gets an IOpenApi for that id and hands it the
 * launching intent. The SDK then calls onOpenResponse on this activity. That method logs retCode,
 * posts it on EventBus as TypedResult(2009, retCode) and finishes. onNewIntent sends later intents
 * through the same openApi instance, so it relies on onCreate having set it.
 */
package com.sytenia.metawp.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sytenia.metawp.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import util.logging.Logger;
import app.analytics.TypedResult;
import app.util.screen.ScreenAdaptUtils;

import org.greenrobot.eventbus.EventBus;

public class CallbackActivity extends Activity implements IOpenApiListener{

    private static final String TAG = CallbackActivity.class.getSimpleName();

    public IOpenApi openApi;

    private void applyImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Translucent flags are cleared first because they override the colours set below. The
            // layout flags let content draw under the status and navigation bars.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The status bar is transparent over the layout, while the navigation bar takes the
            // opaque R.color.black.
            window.setNavigationBarColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, R.layout.pay_result, null);
        setContentView(contentView);
        final Context context = getApplicationContext();
        // 通过OpenApiFactory工厂，获取IOpenApi的实例
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Numeric meta-data values come back as Integer, so String.valueOf turns a value like
            // 12345 into "12345" for the factory.
            String qqAppId = String.valueOf(applicationInfo.metaData.get("QQ_APPID"));
            openApi = OpenApiFactory.getInstance(this, qqAppId);
            // handleIntent parses the incoming intent and reports any response to this activity
            // through onOpenResponse.
            openApi.handleIntent(getIntent(), this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ScreenAdaptUtils.shouldAdapt(this)) {
            ScreenAdaptUtils.adapt(contentView);
        }
        applyImmersiveStatusBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent from now on.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        Logger.info(TAG, "onPayFinish, errCode = " + baseResponse.retCode);
        // retCode is passed on unchanged with type 2009, and finish closes the screen after this
        // first response.
        EventBus.getDefault().post(new TypedResult(2009, baseResponse.retCode));
        finish();
    }

}
