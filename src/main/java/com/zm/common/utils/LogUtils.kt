/*
 * Writes debug and info logs under a tag; a null message is logged as an empty string, and tag()
 * returns a Logger bound to one tag.
 */
package com.zm.common.utils

import android.util.Log

object LogUtils {
    fun debug(tag: String, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    fun tag(tag: String) = Logger(tag)

    class Logger(private val tag: String) {
        fun d(msg: String?) {
            Log.d(tag, msg ?: "")
        }

        fun i(msg: String?) {
            Log.i(tag, msg ?: "")
        }
    }
}
