package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (billing, not rebuilt): pay() answers unpaid, resultStatus 6001 (cancelled), unless a
 * test's own call to setResultStatus sets the answer.
 */
public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Blocks like the real one: run on a worker thread. */
    public String pay(String orderInfo, boolean showLoading) {
        // Ignores the order; Alipay's own PayTask submits it and returns the real outcome.
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
