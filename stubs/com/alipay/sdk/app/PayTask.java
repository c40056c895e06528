/*
 * Stand-in for the Alipay SDK's PayTask (billing): no payment is ever made. payV2 answers at once
 * as if the user cancelled (resultStatus "6001"), unless a test has set another answer with
 * setTestAnswer. The served SDK, com.alipay.sdk:alipaysdk-android:15.8.40, loads here but cannot
 * pay: without the Alipay app its payV2 first calls Alipay's server (here "rpc failed:
 * java.lang.NoClassDefFoundError: org/apache/http/message/BasicNameValuePair", Android's legacy
 * HTTP library, and no network) and answers "4000" (系统繁忙); the paid path needs the Alipay app
 * itself (a signature-checked service the SDK binds to and waits on) or the SDK's own H5 cashier
 * page, which payV2 blocks on. No test's own call could reach a paid answer. See README,
 * "Stand-ins".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** resultStatus of a payment the user cancelled. */
    public static final String STATUS_CANCELLED = "6001";

    private static volatile String testStatus;
    private static volatile String testResult;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus (e.g. "9000" paid, "4000" failed) and result text that
     * payV2 answers from now on; a null status goes back to the stand-in's own answer, cancelled.
     */
    public static void setTestAnswer(String resultStatus, String result) {
        testStatus = resultStatus;
        testResult = result;
    }

    /** For tests only: the order string of the last payV2 call, or null. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * @param orderInfo   the signed order string from the app's server
     * @param showLoading whether the SDK shows its own loading view (ignored)
     * @return the result map with the keys "resultStatus", "result" and "memo"
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> answer = new HashMap<>();
        String status = testStatus;
        if (status == null) {
            answer.put("resultStatus", STATUS_CANCELLED);
            answer.put("result", "");
            answer.put("memo", "用户取消");
        } else {
            answer.put("resultStatus", status);
            answer.put("result", testResult == null ? "" : testResult);
            answer.put("memo", "");
        }
        return answer;
    }
}
