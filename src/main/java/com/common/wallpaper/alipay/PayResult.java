/*
 * Copies the three values of a payment result map into final fields at construction. A null map or
 * a missing key leaves that field null.
 */
package com.common.wallpaper.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：reads the map that PayTask.payV2 answers
 * ("resultStatus": "9000" paid, "6001" cancelled, other codes failed or pending).
 */
public class PayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        String status = null;
        String resultText = null;
        String memoText = null;
        // A null map is accepted and gives an object with all three fields null, so no getter
        // throws.
        if (rawResult != null) {
            status = rawResult.get("resultStatus");
            resultText = rawResult.get("result");
            memoText = rawResult.get("memo");
        }
        resultStatus = status;
        result = resultText;
        memo = memoText;
    }

    /**
     * The status code, or null when the map had none.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The SDK's result text (for a payment, the signed result JSON), or null.
     */
    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // One-line summary of all three fields, with a missing value printed as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
