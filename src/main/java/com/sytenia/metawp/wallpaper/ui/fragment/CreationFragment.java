/*
 * Builds the text-to-image creation screen from three single-choice lists: styles come from the
 * server, with an MMKV cache as fallback; sizes and counts from 1 to 4 are fixed. Their click
 * handlers write the chosen values into style, size and imageCount. A click on generate compares a
 * locally stored unlock balance with imageCount times AppConstants.UNLOCK_FACTOR, then either
 * submits or offers payment or a rewarded ad. submitGeneration signs the prompt and choices, posts
 * a task and hands a new Timer to TaskSubmitCallback, which schedules ResultPollTask. Each tick
 * calls queryGeneratedRes until handleGeneratedRes or a failure sets taskFinished.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.metawp.R;
import com.sytenia.metawp.aop.SingleClickAspect;
import com.sytenia.metawp.http.response.AIResEntity;
import com.sytenia.metawp.ui.activity.FeedbackActivity;
import com.sytenia.metawp.ui.adapter.AIT2INumAdapter;
import com.sytenia.metawp.ui.adapter.AIT2ISizeAdapter;
import com.sytenia.metawp.ui.adapter.AIT2IStyleAdapter;
import com.sytenia.metawp.ui.fragment.LoginFragment;
import com.sytenia.metawp.wallpaper.ui.activity.CreationShowActivity;
import com.sytenia.metawp.wallpaper.ui.activity.MyCreationActivity;
import com.sytenia.metawp.wallpaper.ui.activity.PayActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.base.BaseDialog;
import com.tencent.mmkv.MMKV;

import lib.core.config.constants.AppConstants;
import base.common.ads.core.RewardAdListener;
import app.analytics.Analytics;
import app.trace.Timeout;
import app.net.request.TextToImageRssRequest;
import app.net.request.TextToImageStyleRequest;
import app.net.request.TextToImageTaskRequest;
import wallpaper.model.PageResult;
import wallpaper.model.SelectableNumber;
import wallpaper.model.SelectorStyle;
import wallpaper.model.SignedRequest;
import wallpaper.model.ThemeItem;
import wallpaper.model.UserProfile;
import app.net.common.ApiResponse;
import lib.base.app.ui.dialog.PermissionDialogBuilder;
import util.logging.Logger;
import com.common.util.DecryptUtils;
import com.common.util.ListUtils;
import com.common.util.StringUtils;
import lib.base.util.user.DeviceIdUtils;
import com.common.util.prefs.PreferenceUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import okhttp3.Call;

/**
 * Creation tab with styles, sizes, counts, and task polling for AI image generation.
 */
public final class CreationFragment extends LoginFragment {

    private final String tag = CreationFragment.class.getSimpleName();
    /**
     * Upper bound on result polls for one task. handleGeneratedRes checks pollCount against it
     * only when a poll comes back empty, so with the 10-second period set in TaskSubmitCallback a
     * task gets about 120 seconds.
     */
    private final int maxPollCount = 12;
    /**
     * Named MMKV store. queryStyles writes the decrypted style JSON here under the key
     * Text2ImageStyle and reads it back when the style request fails.
     */
    private final MMKV cache = MMKV.mmkvWithID("multiple_resource_sort");
    private final Gson gson = new Gson();
    /**
     * Loaded once in initData through initRewardLoader. The watch-ad button of the unlock dialog
     * shows it, and each verified reward passes 1 to updateUserRights.
     */
    private final TTMediationRewardVideoAdLoader rewardVideoLoader = new TTMediationRewardVideoAdLoader();

    private RecyclerView styleList;
    private RecyclerView sizeList;
    private RecyclerView numList;
    private EditText promptInput;
    private AIT2IStyleAdapter styleAdapter;
    private AIT2ISizeAdapter sizeAdapter;
    private AIT2INumAdapter numAdapter;

    /**
     * Stop flag shared with ResultPollTask. TaskSubmitCallback clears it when a task is accepted.
     * A result, a failed poll, a failed submit or reaching the poll limit sets it, and the next
     * timer tick then cancels the Timer.
     */
    private boolean taskFinished;
    /**
     * Current selections sent with each task. The size and count defaults match the items created
     * checked in setupSizeList and setupNumList, while style keeps its default until a style item
     * is clicked.
     */
    private int imageCount = 1;
    /**
     * Sent as resType in both the task request and the result queries; nothing in this class
     * changes it.
     */
    private int resType = 1;
    private String size = "720*1280";
    private String style = "<auto>";
    /**
     * Prompt of the last submission, read back by handleGeneratedRes to decide whether to charge.
     */
    private String prompt;
    /**
     * Number of result polls for the current task. submitGeneration resets it to 0, and
     * ResultPollTask raises it before each query.
     */
    private int pollCount;

    /**
     * Sample prompt used by the try button. A result produced from exactly this text skips the
     * unlock deduction in handleGeneratedRes.
     */
    private final String defaultPrompt = "田野，夕阳，动漫风格，小狗，治愈系";

    // 随机 Prompt 数据
    public ArrayList<String> randomPrompts = new ArrayList<String>() {{
            add("城市街道，雨夜，二次元，打伞少女，浪漫");
            add("山间小路，晨雾，动漫，小猫，宁静");
            add("青山绿水，小桥流水，古代风格，古诗意境");
            add("繁华都市，霓虹灯，动漫风，夜景，时尚");
            add("海边沙滩，日落，二次元，少女，浪漫");
            add("古城墙，月夜，动漫风，诗意，静谧");
            add("森林小径，秋叶，二次元，狐狸，温馨");
            add("湖边，荷花，动漫风格，渔舟唱晚，古风");
            add("乡村田园，稻田，动漫，天空，清新");
            add("樱花树下，春天，二次元，少女，喜悦");
            add("城市天际线，黄昏，动漫风，飞鸟，希望");
            add("古街，灯笼，动漫风，小吃街，怀旧");
            add("草原，蓝天白云，二次元，牧羊人，自由");
            add("雪山，冬季，动漫风，小鹿，纯净");
            add("古镇，石板路，动漫风，小河，恬静");
            add("田园，小溪，二次元，牧童，悠闲");
            add("竹林，小径，动漫风，竹笋，雅致");
            add("大海，浪花，二次元，海鸥，希望");
    }};

    /**
     * Creates the three fixed aspect choices with the first one checked, matching the default of
     * size. Without a Context it returns early, so sizeAdapter stays null and onSizeSelected does
     * nothing.
     */
    private void setupSizeList() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Item animations are off, so the notifyDataSetChanged after each selection redraws the
        // checked state without a change animation.
        sizeList.setItemAnimator(null);
        ArrayList<SelectorStyle> datas = new ArrayList<>();
        datas.add(new SelectorStyle("720*1280", R.mipmap.ic_vertical_normal, R.mipmap.ic_vertical_checked, true));
        datas.add(new SelectorStyle("1280*720", R.mipmap.ic_horizontal_normal, R.mipmap.ic_horizontal_checked, false));
        datas.add(new SelectorStyle("1024*1024", R.mipmap.ic_square_normal, R.mipmap.ic_square_checked, false));
        sizeAdapter = new AIT2ISizeAdapter(context);
        sizeAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onSizeSelected(recyclerView, itemView, position));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        sizeList.setLayoutManager(layoutManager);
        sizeList.setAdapter(sizeAdapter);
        sizeAdapter.setData(datas);
    }

    /**
     * Keeps exactly one item checked: the loop checks the clicked position, unchecks every other
     * item and copies the clicked item's size into size. For example, clicking position 2 sets
     * size to 1024*1024. An invalid position leaves every item and size unchanged, but the list is
     * still redrawn.
     */
    private void onSizeSelected(RecyclerView recyclerView, View itemView, int position) {
        if (sizeAdapter == null || ListUtils.isEmpty(sizeAdapter.getData())) {
            return;
        }
        List<SelectorStyle> itemList = sizeAdapter.getData();
        if (ListUtils.isValidIndex(position, itemList.size())) {
            for (int i = 0; i < itemList.size(); i++) {
                SelectorStyle item = sizeAdapter.getItem(i);
                if (i == position) {
                    item.setChecked(true);
                    size = item.getSize();
                } else {
                    item.setChecked(false);
                }
            }
        }
        sizeAdapter.notifyDataSetChanged();
    }

    /**
     * Same single-choice pattern as onSizeSelected. Clicking position 3 sets imageCount to 4,
     * which feeds both the unlock cost check and the n parameter of the task.
     */
    private void onNumSelected(RecyclerView recyclerView, View itemView, int position) {
        if (numAdapter == null || ListUtils.isEmpty(numAdapter.getData())) {
            return;
        }
        List<SelectableNumber> itemList = numAdapter.getData();
        if (ListUtils.isValidIndex(position, itemList.size())) {
            for (int i = 0; i < itemList.size(); i++) {
                SelectableNumber item = numAdapter.getItem(i);
                if (i == position) {
                    item.setChecked(true);
                    imageCount = item.getNum();
                } else {
                    item.setChecked(false);
                }
            }
        }
        numAdapter.notifyDataSetChanged();
    }

    /**
     * Fixed choices 1 to 4, with 1 checked to match the default of imageCount.
     */
    private void setupNumList() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        numList.setItemAnimator(null);
        ArrayList<SelectableNumber> datas = new ArrayList<>();
        datas.add(new SelectableNumber(1, true));
        datas.add(new SelectableNumber(2, false));
        datas.add(new SelectableNumber(3, false));
        datas.add(new SelectableNumber(4, false));
        numAdapter = new AIT2INumAdapter(context);
        numAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onNumSelected(recyclerView, itemView, position));
        // Four spans in a vertical grid put all four counts in one row, and vertical scrolling is
        // disabled so the list does not scroll on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        numList.setLayoutManager(layoutManager);
        numList.setAdapter(numAdapter);
        numAdapter.setData(datas);
    }

    /**
     * Returns the opposite of the base class setting for this fragment.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    /**
     * Single-choice handler for the server-supplied styles. The clicked item's style value
     * replaces the default in the next task.
     */
    private void onStyleSelected(RecyclerView recyclerView, View itemView, int position) {
        if (styleAdapter == null || ListUtils.isEmpty(styleAdapter.getData())) {
            return;
        }
        List<ThemeItem> itemList = styleAdapter.getData();
        if (ListUtils.isValidIndex(position, itemList.size())) {
            for (int i = 0; i < itemList.size(); i++) {
                ThemeItem item = styleAdapter.getItem(i);
                if (i == position) {
                    item.setChecked(true);
                    style = item.getStyle();
                } else {
                    item.setChecked(false);
                }
            }
        }
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the JSON array of ThemeItem that queryStyles passes in, either fresh or cached. The
     * cache default [] gives an empty list, so a failure with nothing cached shows no styles and
     * style keeps its default.
     */
    private void setupStyleList(String styleData) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        styleList.setItemAnimator(null);
        Type styleType = new TypeToken<List<ThemeItem>>() {}.getType();
        List<ThemeItem> items = gson.fromJson(styleData, styleType);
        styleAdapter = new AIT2IStyleAdapter(context);
        styleAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onStyleSelected(recyclerView, itemView, position));
        // Two spans in horizontal orientation lay the styles out as two rows that scroll sideways.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        styleList.setLayoutManager(layoutManager);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setData(items);
    }

    /**
     * Confirm handler of the enough-balance dialog; it submits right away with the current
     * selections.
     */
    private void onRetryDialogConfirm(BaseDialog baseDialog) {
        submitGeneration();
    }

    /**
     * Checks the stored unlock balance against the cost of the chosen count before anything is
     * submitted. The cost is imageCount times AppConstants.UNLOCK_FACTOR, so 3 images cost three
     * times the factor, and a balance equal to the cost is enough. Nothing is deducted here:
     * handleGeneratedRes charges the same amount only after a result arrives.
     */
    private void generateImages() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        int totalEnged = PreferenceUtils.getInt(context, "unlock_creation_num", 0);
        int needEnage = imageCount * AppConstants.UNLOCK_FACTOR;
        boolean finish = totalEnged >= needEnage;
        if (finish) {
            // Both dialog texts receive the balance, the count and the cost in that order, so each
            // format string must take those three values.
            String parseContent = String.format(getString(R.string.ai_generate_hint), totalEnged, imageCount, needEnage);
            new PermissionDialogBuilder.Builder(getActivity())
                    .setTitle(R.string.tips)
                    .setMessage(parseContent)
                    .setTextGravity(R.id.tv_message_message, Gravity.START)
                    .setConfirm(R.string.common_confirm)
                    .setCancel(R.string.common_cancel)
                    .setCancelable(false)
                    .setListener((baseDialog) -> onRetryDialogConfirm(baseDialog))
                    .show();
        } else {
            // When the balance is too low, the dialog can be cancelled and its two buttons change
            // roles: cancel shows the rewarded video and confirm leads to payment or login.
            String parseContent = String.format(getString(R.string.ai_not_generate_hint), totalEnged, imageCount, needEnage);
            new PermissionDialogBuilder.Builder(getActivity())
                    .setTitle(R.string.tips)
                    .setMessage(parseContent)
                    .setTextGravity(R.id.tv_message_message, Gravity.START)
                    .setConfirm(R.string.ai_pay)
                    .setCancel(R.string.ai_watch_ad)
                    .setCancelable(true)
                    .setListener(new PermissionDialogBuilder.Listener() {

                        @Override
                        public void onCancel(BaseDialog baseDialog) {
                            rewardVideoLoader.showAd(getAttachActivity());
                        }

                        @Override
                        public void onConfirm(BaseDialog baseDialog) {
                            openVipOrLogin();
                        }
                    }).show();
        }
    }

    /**
     * Fetches the style list. On success the decrypted JSON is cached before the list is built, so
     * a later failed request can fall back to it.
     */
    private void queryStyles() {
        EasyHttp.post(this).api(new TextToImageStyleRequest())
                .request(new HttpCallback<ApiResponse<String>>(this) {
            @Override
            public void onSucceed(ApiResponse<String> result) {
                String decryptStr = DecryptUtils.decrypt(result.getData());
                Logger.debug(tag, "queryText2ImageStyle#onSucceed: decryptStr = " + decryptStr);
                cache.encode("Text2ImageStyle", decryptStr);
                setupStyleList(decryptStr);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // 风格获取失败读取缓存
                Logger.debug(tag, "queryText2ImageStyle#onFail: error = " + e.getMessage());
                String cacheStr = cache.getString("Text2ImageStyle", "[]");
                setupStyleList(cacheStr);
            }
        });
    }

    /**
     * Validates the prompt, signs the request and posts the task. The logic payload is encoded
     * first because buildSignedParams takes it as input. Both values are added to the shared
     * EasyConfig parameters, so later requests carry them until queryGeneratedRes replaces them.
     * pollCount is reset here, and each submission gets a new Timer, owned by TaskSubmitCallback,
     * which schedules polling only once the server returns a task id.
     */
    private void submitGeneration() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        prompt = promptInput.getText().toString().trim();
        // An empty or all-whitespace prompt stops here with a toast, before any dialog or request.
        if (StringUtils.isEmpty(prompt)) {
            toast("请输入描述文字");
            return;
        }
        String unionId = DeviceIdUtils.getUnionId(context);
        String logicData = new SignedRequest()
                .putLogic("prompt", prompt)
                .putLogic("style", style)
                .putLogic("size", size)
                .putLogic("n", imageCount)
                .putLogic("resType", resType)
                .putLogic("unionId", unionId)
                .encodeLogic();
        String signedData = new SignedRequest().setLogicData(logicData).buildSignedParams(context);
        EasyConfig.getInstance().addParam("basicData", signedData).addParam("logicData", logicData);
        // The progress dialog stays open until handleGeneratedRes, a failed poll or a failed
        // submit hides it.
        showDialog("生成中");
        pollCount = 0;
        Timer timer = new Timer();
        EasyHttp.post(this).api(new TextToImageTaskRequest())
                .request(new TaskSubmitCallback(this, this, timer, unionId));
    }

    /**
     * Handles the clear and random buttons. After a random prompt is filled in, the cursor moves
     * to its end.
     */
    private void onPromptButtonClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_clear) {
            promptInput.setText("");
        } else if (viewId == R.id.tv_random) {
            int idx = new Random().nextInt(randomPrompts.size());
            String random = randomPrompts.get(idx);
            promptInput.setText(random);
            promptInput.setSelection(random.length());
        }
    }

    /**
     * Fills in the sample prompt and submits directly, skipping the unlock check in
     * generateImages. Because the prompt then equals defaultPrompt, handleGeneratedRes deducts
     * nothing for it.
     */
    private void fillSampleAndGenerate() {
        promptInput.setText(defaultPrompt);
        promptInput.setSelection(defaultPrompt.length());
        submitGeneration();
    }

    @Override
    public void onLeftClick(View view) {
        // The title extra is a string resource id (an int), not text.
        startActivity(new Intent(getActivity(), FeedbackActivity.class).putExtra("title", R.string.aigc_report));
    }

    /**
     * Opens the user's creations only after login; otherwise it shows the login dialog and logs
     * the login event.
     */
    @Override
    public void onRightClick(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!DeviceIdUtils.isLoggedIn(context)) {
            showLoginDialog();
            Analytics.logEvent(context, "event_id_login");
            return;
        }
        startActivity(MyCreationActivity.class);
    }

    /**
     * Runs on the fragment's thread, posted there by ResultPollTask. It signs unionId, taskId and
     * resType the same way submitGeneration does, replacing the shared basicData and logicData
     * parameters, then passes the decrypted reply to handleGeneratedRes. A failed request ends
     * polling at once by setting taskFinished.
     */
    private void queryGeneratedRes(String taskId, String unionId) {
        String logicData = new SignedRequest()
                .putLogic("unionId", unionId)
                .putLogic("taskId", taskId)
                .putLogic("resType", resType)
                .encodeLogic();
        String signedData = new SignedRequest().setLogicData(logicData).buildSignedParams(getContext());
        EasyConfig.getInstance().addParam("basicData", signedData).addParam("logicData", logicData);
        EasyHttp.post(this).api(new TextToImageRssRequest())
                .request(new HttpCallback<ApiResponse<String>>(this) {
            @Override
            public void onSucceed(ApiResponse<String> result) {
                String decryptStr = DecryptUtils.decrypt(result.getData());
                Logger.debug(tag, "queryGeneratedRes#onSucceed: decryptStr = " + decryptStr);
                handleGeneratedRes(decryptStr);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
                toast(e.getMessage());
                taskFinished = true;
                Logger.debug(tag, "queryGeneratedRes#onFail: error = " + e.getMessage());
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }
        });
    }

    /**
     * An empty resource list means the task is still running; it only counts as a failure once
     * pollCount has reached maxPollCount. For example, the twelfth tick raises pollCount to 12, so
     * an empty twelfth reply shows the failure toast, while empty replies at counts 1 to 11 just
     * wait for the next tick. A non-empty list ends polling, charges the cost unless the sample
     * prompt was used, and opens CreationShowActivity with the prompt and the results.
     */
    private void handleGeneratedRes(String generatedRes) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Type resultType = new TypeToken<PageResult<AIResEntity>>() {}.getType();
        PageResult<AIResEntity> pageResult = gson.fromJson(generatedRes, resultType);
        List<AIResEntity> resources = pageResult.getResources();
        if (ListUtils.isEmpty(resources)) {
            if (pollCount >= maxPollCount) {
                // 轮询次数达到上限仍无结果则判定生成失败
                hideDialog();
                toast("生成失败");
                taskFinished = true;
            }
            return;
        }
        hideDialog();
        taskFinished = true;
        //noinspection unchecked
        ArrayList<AIResEntity> safeResources = (ArrayList<AIResEntity>) resources;
        boolean free = StringUtils.isEqual(defaultPrompt, prompt);

        // 提交成功扣除解锁的次数
        if (!free) {
            // The negative amount equals the cost checked in generateImages.
            updateUserRights(-imageCount * AppConstants.UNLOCK_FACTOR);
        }

        startActivity(new Intent(getAttachActivity(), CreationShowActivity.class)
                .putExtra("res_prompt", prompt)
                .putParcelableArrayListExtra("res_list", safeResources));
    }

    /**
     * Payment requires login. A logged-out user gets the login dialog and the login event instead
     * of the pay screen.
     */
    private void openVipOrLogin() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!DeviceIdUtils.isLoggedIn(context)) {
            showLoginDialog();
            Analytics.logEvent(context, "event_id_login");
            return;
        }
        startActivity(PayActivity.class);
        Analytics.logEvent(context, "event_id_vip_ui");
    }

    /**
     * Loads the rewarded video once. Only onRewardVerified acts, adding 1 through
     * updateUserRights; the other callbacks do nothing.
     */
    private void initRewardLoader() {
        rewardVideoLoader.loadAd(getAttachActivity(), new RewardAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onRewardVerified() {
                updateUserRights(1);
            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    public static CreationFragment newInstance() {
        return new CreationFragment();
    }

    // Accessors used by TaskSubmitCallback and ResultPollTask
    public static String getLogTag(CreationFragment fragment) {
        return fragment.tag;
    }

    public static Gson getGson(CreationFragment fragment) {
        return fragment.gson;
    }

    public static boolean isTaskFinished(CreationFragment fragment) {
        return fragment.taskFinished;
    }

    /**
     * Stores the flag and returns the value it stored.
     */
    public static boolean setTaskFinished(CreationFragment fragment, boolean finished) {
        fragment.taskFinished = finished;
        return finished;
    }

    /**
     * Returns the count as it was before the increment; ResultPollTask ignores the return value
     * and uses only the side effect.
     */
    public static int incrementPollCount(CreationFragment fragment) {
        return fragment.pollCount++;
    }

    public static void queryGeneratedResFrom(CreationFragment fragment, String taskId, String unionId) {
        fragment.queryGeneratedRes(taskId, unionId);
    }

    /**
     * Static part of the onClick join point, built once in the static initializer and reused on
     * every onClick call.
     */
    private static /* synthetic */ JoinPoint.StaticPart onClickJoinPoint = null;
    private static Annotation onClickAnnotation;

    /**
     * The real click body. A logged-out user clicking try or generate gets the login dialog
     * instead. A logged-in click on generate goes through the unlock check, and a click on try
     * submits the sample prompt. Other ids do nothing.
     */
    private static final /* synthetic */ void onClick_aroundBody0(CreationFragment fragment, View v, JoinPoint joinPoint) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        int id = v.getId();
        if (!DeviceIdUtils.isLoggedIn(context) && (id == R.id.tv_try || id == R.id.tv_generate)) {
            fragment.showLoginDialog();
            Analytics.logEvent(context, "event_id_login");
            return;
        }
        if (R.id.tv_generate == id) {
            fragment.generateImages();
        } else if (R.id.tv_try == id) {
            fragment.fillSampleAndGenerate();
        }
    }

    // Ignores a second click on the same view within the @Timeout (single-click) interval
    private static final /* synthetic */ void onClick_aroundBody1$advice(CreationFragment fragment, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint pjp, Timeout singleClick) {
        // The view is taken from the join point arguments; if none of them is a View, the body
        // never runs.
        View view = null;
        Object[] args = pjp.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
            }
        }
        if (view != null) {
            // The last click time and id live in the shared SingleClickAspect instance. For
            // example, with a value of 1000 ms, a click on the same id 400 ms after the last
            // accepted one is dropped. A click on another id, or one after 1000 ms, is accepted
            // and becomes the new reference.
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            if ((currentTimeMillis
                    - SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(aspect)
                    < singleClick.value())
                    && (view.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(aspect))) {
                Logger.info("SingleClick", "发生快速点击");
                return;
            }
            // Time and id are recorded only for accepted clicks, so a burst of fast clicks is
            // measured from the first accepted one.
            SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(aspect,
                    currentTimeMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(aspect,
                    view.getId());
            onClick_aroundBody0(fragment, v, joinPoint);
        }
    }

    static {
        initJoinPoints();
    }

    /**
     * Describes onClick as a public method-execution join point with one View parameter named v,
     * for Factory.makeJP to use in onClick.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CreationFragment.java", CreationFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sytenia.metawp.wallpaper.ui.fragment.CreationFragment", "android.view.View", "v", "", "void"), 625);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_creation;
    }

    @Override
    public void initView() {
        // Try and generate go to onClick and so through the single-click advice. Random and clear
        // use a separate listener without that throttling.
        styleList = findViewById(R.id.rv_style);
        sizeList = findViewById(R.id.rv_size);
        numList = findViewById(R.id.rv_num);
        promptInput = findViewById(R.id.et_prompt);
        setOnClickListener(R.id.tv_try, R.id.tv_generate);
        setClickListener(view -> onPromptButtonClick(view), R.id.tv_random, R.id.tv_clear);
    }

    /**
     * Starts loading the reward ad and the asynchronous style request before building the local
     * size and count lists; the style list appears when the request returns or fails.
     */
    @Override
    public void initData() {
        setTitle(R.string.home_nav_creation);
        initRewardLoader();
        queryStyles();
        setupSizeList();
        setupNumList();
    }

    @Override
    public void onUserLoggedIn(UserProfile userProfile) {
    }

    /**
     * Builds the join point, looks up the annotation once, and runs the single-click advice, which
     * calls the real body. Any Throwable, checked or not, is rethrown unchanged through
     * sneakyThrow.
     */
    @Override
    @Timeout
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            Annotation annotation = onClickAnnotation;
            // The @Timeout annotation is looked up by reflection once and kept in a static
            // field for later clicks.
            if (annotation == null) {
                annotation = CreationFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(Timeout.class);
                onClickAnnotation = annotation;
            }
            onClick_aroundBody1$advice(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint, (Timeout) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown without wrapping. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
