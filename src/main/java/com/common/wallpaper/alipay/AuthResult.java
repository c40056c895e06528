/*
 * Parses an auth result map once, in the constructor, into final fields; the getters and toString
 * only read them. A null map, or missing keys, leave the matching fields null instead of failing.
 */
package com.common.wallpaper.alipay;

import java.util.Map;

/**
 * 支付宝授权结果：reads the map of an Alipay auth call ("resultStatus", "result", "memo"). The
 * "result" text is a list of key=value pairs joined by '&', of which "result_code" ("200": auth
 * granted) and "auth_code" are kept.
 */
public class AuthResult {

    private final String resultStatus;
    private final String result;
    private final String memo;
    private final String resultCode;
    private final String authCode;

    /**
     * @param removeBrackets whether the values in "result" are quoted (result_code="200") and
     *                       the quotes are to be taken off
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        String status = null;
        String resultText = null;
        String memoText = null;
        if (rawResult != null) {
            status = rawResult.get("resultStatus");
            resultText = rawResult.get("result");
            memoText = rawResult.get("memo");
        }
        resultStatus = status;
        result = resultText;
        memo = memoText;

        String code = null;
        String auth = null;
        if (resultText != null) {
            // Each piece is split at its first '=', so later ones stay in the value:
            // "auth_code=a=b" gives the value "a=b".
            for (String pair : resultText.split("&")) {
                int equals = pair.indexOf('=');
                // A piece without '=' is skipped, so "&&" or a trailing '&' is ignored.
                if (equals < 0) {
                    continue;
                }
                String key = pair.substring(0, equals);
                String value = pair.substring(equals + 1);
                // Unquoting is applied to every value before the key is matched.
                if (removeBrackets) {
                    value = removeBrackets(value);
                }
                // Other keys are dropped, and when a key repeats the last one wins.
                if ("result_code".equals(key)) {
                    code = value;
                } else if ("auth_code".equals(key)) {
                    auth = value;
                }
            }
        }
        resultCode = code;
        authCode = auth;
    }

    /**
     * Takes one pair of surrounding double quotes off: "\"200\"" gives "200", "200" stays.
     */
    private static String removeBrackets(String value) {
        // Requiring a length of at least 2 stops a lone quote from counting as both the opening
        // and the closing quote.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * "200" when the auth was granted, or null when the result had no result_code.
     */
    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo
                + "}; result={" + result + "}";
    }
}
