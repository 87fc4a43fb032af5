// Stand-in for the Alipay payment SDK's PayTask, a billing service that can't run here: no payment is made, so every order comes back unpaid unless a test set the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers as Alipay does, with "resultStatus", "memo" and "result": "4000" (not paid) unless a
     * test set another status.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextStatus != null ? nextStatus : "4000";
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "not paid");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }

    /** Test only: the resultStatus that the next payV2 answers ("9000" paid, "6001" cancelled). */
    public static void setNextResultStatus(String status) {
        nextStatus = status;
    }
}
