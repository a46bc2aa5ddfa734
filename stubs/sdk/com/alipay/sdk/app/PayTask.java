// Stand-in for the Alipay payment SDK: payV2 answers unpaid (resultStatus 6001, cancelled) unless
// a test has called answerPaidForTest(true). Nothing in the app calls answerPaidForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** Test entry only: makes later payV2 calls answer paid (9000) or unpaid again. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * orderInfo and showLoading are ignored; the real PayTask starts an Alipay payment for the
     * given order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
        }
        result.put("result", "");
        return result;
    }
}
