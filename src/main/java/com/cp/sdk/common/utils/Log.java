package com.cp.sdk.common.utils;

/** The SDK's own log: writes to logcat under one tag. */
public class Log {
    private static final String TAG = "cp-sdk";

    public static void show(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void showStackTrace(Throwable e) {
        android.util.Log.w(TAG, e);
    }
}
