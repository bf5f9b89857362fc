// Stand-in for the Alipay SDK (com.alipay.sdk.app): billing that always answers unpaid, as if the user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * Status the next payV2 answers with, then cleared; null means "6001" (user cancelled).
     * Tests may set this; nothing in the app does.
     */
    public static volatile String nextResultStatus;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus;
        nextResultStatus = null;
        if (status == null) {
            status = "6001";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
