package com.android.sdk.lib.common.util

/** Short toast on the application context (delegates to the framework's toast). */
object ToastUtils {
    @JvmStatic
    fun toast(msg: String) = com.zm.common.utils.ToastUtils.toast(msg)
}
