/*
 * Debug-only logging: both methods stay silent until doDebug sets the static flag, which then
 * holds for the whole process.
 */
package com.valvivo.library_camera.core.utils;

import android.content.Context;
import android.util.Log;

public class CMLog {
    private static final String TAG = "CMLog";
    private static boolean debug;

    public static void doDebug(Context context) { debug = true; }

    public static void show(String msg) { if (debug) Log.d(TAG, String.valueOf(msg)); }

    public static void showStackTrace(Throwable t) { if (debug) Log.w(TAG, t); }
}
