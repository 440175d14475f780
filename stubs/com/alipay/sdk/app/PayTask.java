// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): there is no Alipay app, account or
// server here, so nothing is ever paid. pay keeps the order string it is handed (lastOrder) and
// answers as Alipay does when the user leaves the payment: resultStatus 6001. Only a test's own
// call to setAnswer gives another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    /** The order string of the last pay call. */
    public static volatile String lastOrder;

    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; run it off the main thread. */
    public String pay(String payInfo) {
        lastOrder = payInfo;
        // Returns the stored answer at once, unlike Alipay's pay, which blocks until the payment
        // page is left.
        return answer;
    }

    /** For tests only: the raw result the next pay calls return (null: unpaid again). */
    public static void setAnswer(String rawResult) {
        answer = rawResult == null ? UNPAID : rawResult;
    }
}
