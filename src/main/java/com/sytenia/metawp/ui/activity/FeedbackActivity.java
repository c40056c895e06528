/*
 * Collects feedback text and a contact, then posts them. commit refuses empty content, packs the
 * title, content, contact and the device's union id into a SignedRequest logic string, signs it,
 * sets both values on the global EasyConfig and posts FeedbackRequest. On success it shows a toast
 * and closes the page; failures are left to HttpCallback.
 */
package com.sytenia.metawp.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.sytenia.metawp.R;
import com.sytenia.metawp.app.AppActivity;

import app.net.common.ApiResponse;
import app.net.request.FeedbackRequest;
import com.common.util.StringUtils;
import lib.base.util.user.DeviceIdUtils;
import wallpaper.model.SignedRequest;

/**
 * 意见反馈：填写内容和联系方式，提交到 user/feedback。
 * 标题由 Intent 的 "title"（字符串资源 id）给出，默认"意见反馈"。
 */
public final class FeedbackActivity extends AppActivity {

    /** Extra: the title as a string resource id. */
    public static final String EXTRA_TITLE = "title";

    private EditText contentView;
    private EditText contactView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        contentView = findViewById(R.id.et_feedback_content);
        contactView = findViewById(R.id.et_feedback_contact);
        setOnClickListener(R.id.btn_feedback_commit);
    }

    @Override
    public void initData() {
        // Falls back to mine_feedback when the extra is missing. The extra must be a string
        // resource id, not text.
        setTitle(getIntent().getIntExtra(EXTRA_TITLE, R.string.mine_feedback));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_feedback_commit) {
            commit();
        }
    }

    private void commit() {
        // Trimmed, so text made only of spaces counts as empty and is refused.
        String content = contentView.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            toast(R.string.feedback_content_empty);
            return;
        }
        // getTitle() is read at submit time, after initData has set it, so the title sent follows
        // the title id the page was opened with.
        String logicData = new SignedRequest()
                .putLogic("title", getTitle().toString())
                .putLogic("content", content)
                .putLogic("contact", contactView.getText().toString().trim())
                .putLogic("unionId", DeviceIdUtils.getUnionId(this))
                .encodeLogic();
        // Signed over this same logic string, so the signature and the payload match.
        String basicData = new SignedRequest().setLogicData(logicData).buildSignedParams(this);
        // Uses the same global keys as loadAppAd in AppApplication, so the latest caller's values
        // are the ones sent.
        EasyConfig.getInstance()
                .addParam("basicData", basicData)
                .addParam("logicData", logicData);
        EasyHttp.post(this)
                .api(new FeedbackRequest())
                .request(new HttpCallback<ApiResponse<String>>(this) {
                    @Override
                    public void onSucceed(ApiResponse<String> result) {
                        // Only success is handled here, and the page closes right after the toast.
                        toast(R.string.feedback_success);
                        finish();
                    }
                });
    }
}
