package com.zm.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zm.common.BaseApplication

/** Short toast from any thread (shown on the main thread). */
object ToastUtils {
    fun toast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post { Toast.makeText(BaseApplication.app, msg, Toast.LENGTH_SHORT).show() }
    }
}
