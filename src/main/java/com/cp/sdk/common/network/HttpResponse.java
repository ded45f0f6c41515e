package com.cp.sdk.common.network;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

/** Reply callbacks of NetworkHelper: the plain hooks run on the request thread, the *InUI hooks on the main thread. */
public class HttpResponse {
    public void onResponse(String body) {
    }

    public void onExction(int code, String msg) {
    }

    public void onResponseStreamInUI(byte[] body) {
    }

    public void onResponseInUI(String body) {
    }

    public void onExctionInUI(int code, String msg) {
    }

    void success(final byte[] body) {
        final String text = new String(body, StandardCharsets.UTF_8);
        onResponse(text);
        new Handler(Looper.getMainLooper()).post(() -> {
            onResponseStreamInUI(body);
            onResponseInUI(text);
        });
    }

    public void fail(final int code, final String msg) {
        onExction(code, msg);
        new Handler(Looper.getMainLooper()).post(() -> onExctionInUI(code, msg));
    }
}
