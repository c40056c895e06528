/*
 * Starts the process from onCreate: it hands itself and a join point describing its own onCreate
 * execution to AppLaunchTask, and the setup itself sits in invokeAdvisedBody. That setup publishes
 * the static context, moves the application's own lifecycle to RESUMED, prepares MMKV, the refresh
 * header and footer, the activity stack and the global EasyHttp client, and then fetches the ad
 * list. loadAppAd signs its parameters with SignedRequest, puts them on the global EasyConfig, and
 * saves a usable result to MMKV for other pages to read. getContext returns null until
 * invokeAdvisedBody has run, because that is the only place sContext is assigned.
 */
package com.sytenia.metawp.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.common.util.DecryptUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.net.common.ApiResponse;
import app.net.common.AppEndpoint;
import app.net.common.ResponseHandler;
import app.net.request.AppAdRequest;
import app.task.AppLaunchTask;
import core.app.manager.ActivityStack;
import okhttp3.OkHttpClient;
import wallpaper.model.SignedRequest;

/**
 *    desc   : 应用入口
 */
public final class AppApplication extends Application implements LifecycleOwner {

    /**
     * Static description of onCreate's execution, built once when the class loads and wrapped into
     * a fresh join point on each onCreate.
     */
    private static final JoinPoint.StaticPart ON_CREATE;

    static {
        Factory factory = new Factory("AppApplication.java", AppApplication.class);
        ON_CREATE = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onCreate", "com.sytenia.metawp.app.AppApplication", "", "", "", "void"), 0);
    }

    /**
     * Application context for code that has none of its own; the only assignment is in
     * invokeAdvisedBody.
     */
    private static Context sContext;

    /**
     * Makes the application a LifecycleOwner, so it can be passed to EasyHttp.post(this) in
     * loadAppAd.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动任务通过 AppLaunchTask 执行
        new AppLaunchTask(new Object[]{this, Factory.makeJP(ON_CREATE, this, this)}).run(new Object[0]);
    }

    /**
     * The body of onCreate that AppLaunchTask runs: stores, network and the own-ad list.
     */
    public static void invokeAdvisedBody(AppApplication application, JoinPoint joinPoint) {
        sContext = application;
        // Moves straight to RESUMED; nothing here changes the state again, so it stays there for
        // the life of the process.
        application.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        // MMKV has to be initialized before any mmkvWithID call, including the one in loadAppAd's
        // callback.
        MMKV.initialize(application);
        // 下拉刷新、上拉加载的默认头部和尾部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        ActivityStack.register(application);
        // Global HTTP setup that every later EasyHttp request uses (client, AppEndpoint server,
        // ResponseHandler), so it has to run before loadAppAd posts.
        EasyConfig.with(new OkHttpClient.Builder().build())
                .setServer(new AppEndpoint())
                .setHandler(new ResponseHandler(application))
                .into();
        application.loadAppAd();
    }

    /**
     * 拉取自有广告列表，存入 MMKV "appInfo" 的 "appAd"（退出弹窗和我的页面读取）
     */
    private void loadAppAd() {
        // The same logic string is signed and sent, so both values must come from this single
        // encodeLogic result.
        String logicData = new SignedRequest().encodeLogic();
        String basicData = new SignedRequest().setLogicData(logicData).buildSignedParams(this);
        // These parameters go on the global config, not on this request alone; FeedbackActivity's
        // commit sets the same keys the same way.
        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);
        EasyHttp.post(this)
                .api(new AppAdRequest())
                .request(new OnHttpListener<ApiResponse<String>>() {
                    @Override
                    public void onSucceed(ApiResponse<String> result) {
                        String appAd = DecryptUtils.decrypt(result.getData());
                        // Only text that starts with "[" is stored, so a null or unexpected
                        // decrypt result keeps the list saved earlier.
                        if (appAd != null && appAd.startsWith("[")) {
                            MMKV.mmkvWithID("appInfo").encode("appAd", appAd);
                        }
                    }

                    // A failed request changes nothing, and any list stored earlier stays in use.
                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
