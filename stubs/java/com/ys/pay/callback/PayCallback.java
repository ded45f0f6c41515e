// Stand-in for the com.ys.pay billing SDK's result callback (the SDK is not served).
package com.ys.pay.callback;

public interface PayCallback {
    void onResult(int code, String resultStatus, String message, String memo);
}
