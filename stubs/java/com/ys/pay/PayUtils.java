// Stand-in for the com.ys.pay billing SDK: Alipay and WeChat count as not installed, every payment answers unpaid.
package com.ys.pay;

import android.app.Activity;
import android.content.Context;

import com.ys.pay.callback.PayCallback;

import java.util.function.BiConsumer;

public final class PayUtils {
    static BiConsumer<String, PayCallback> answer = (order, cb) -> cb.onResult(-1, "6001", "未支付", "");

    private PayUtils() {
    }

    public static boolean isAliPayInstalled(Context context) {
        return false;
    }

    public static boolean isWeiXinInstalled() {
        return false;
    }

    public static void pay(String sign, Activity activity, PayCallback callback) {
        answer.accept(sign, callback);
    }

    public static void payWX(String json, PayCallback callback) {
        answer.accept(json, callback);
    }
}
