/*
 * Holds the three strings of the Alipay cashier's result map, with toString joining all three.
 */
package com.calsatro.mall.expand.pay.alipay;

import java.util.Map;

/**
 * The Alipay cashier's answer: its status code ("9000" is paid), result text and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and toString then prints "null" inside each
        // brace.
        if (rawResult == null) {
            return;
        }
        // A key that is absent from the map likewise leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
