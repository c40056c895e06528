/*
 * Timer task for one submitted task. Once taskFinished is set, a tick cancels the Timer; otherwise
 * it counts a poll and posts the result query to the fragment's thread.
 */
package com.sytenia.metawp.wallpaper.ui.fragment;

import java.util.TimerTask;

/**
 * 查询任务执行结果
 */
public class ResultPollTask extends TimerTask {

    public final String taskId;
    public final TaskSubmitCallback callback;

    public ResultPollTask(TaskSubmitCallback callback, String taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        if (CreationFragment.isTaskFinished(callback.fragment)) {
            callback.timer.cancel();
            return;
        }
        CreationFragment.incrementPollCount(callback.fragment);
        // The query is posted because this tick runs on the Timer's thread.
        callback.fragment.post(() -> refreshResult(taskId, callback.unionId));
    }

    private void refreshResult(String taskId, String unionId) {
        CreationFragment.queryGeneratedResFrom(callback.fragment, taskId, unionId);
    }

}
