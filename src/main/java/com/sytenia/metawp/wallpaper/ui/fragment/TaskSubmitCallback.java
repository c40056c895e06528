/*
 * Handles the reply to a task submission. On success it reads the task id from the decrypted JSON
 * and starts polling with ResultPollTask on the Timer that submitGeneration passed in. On failure
 * it closes the progress dialog and marks the task finished.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import wallpaper.model.TaskInfo;
import app.net.common.ApiResponse;
import util.logging.Logger;
import com.common.util.DecryptUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.util.Timer;

import okhttp3.Call;

/**
 * 任务提交后由 Timer 轮询查询结果，查到后关闭 Timer。
 */

public class TaskSubmitCallback extends HttpCallback<ApiResponse<String>> {

    public final Timer timer;
    public final String unionId;
    public final CreationFragment fragment;

    public TaskSubmitCallback(CreationFragment fragment, OnHttpListener listener, Timer timer, String unionId) {
        super(listener);
        this.fragment = fragment;
        this.timer = timer;
        this.unionId = unionId;
    }

    @Override
    public void onSucceed(ApiResponse<String> result) {
        String decryptStr = DecryptUtils.decrypt(result.getData());
        Logger.debug(CreationFragment.getLogTag(fragment), "submitText2ImageTask#onSucceed: decryptStr = " + decryptStr);
        TaskInfo taskInfo = CreationFragment.getGson(fragment).fromJson(decryptStr, TaskInfo.class);
        String taskId = taskInfo.getTaskId();
        // taskFinished is cleared before scheduling, so a value left over from an earlier task
        // cannot stop the first tick. The first poll comes 10 seconds after success, then every 10
        // seconds.
        CreationFragment.setTaskFinished(fragment, false);
        timer.schedule(new ResultPollTask(this, taskId), 10000L, 10000L);
    }

    @Override
    public void onFail(Exception e) {
        super.onFail(e);
        // No Timer was scheduled on this path, so there is nothing to cancel.
        fragment.hideDialog();
        fragment.toast(e.getMessage());
        CreationFragment.setTaskFinished(fragment, true);
        Logger.debug(CreationFragment.getLogTag(fragment), "submitText2ImageTask#onFail: error = " + e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        super.onEnd(call);
    }
}
