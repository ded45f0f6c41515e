package com.zm.common.utils

import kotlin.concurrent.thread

object ZMThreadUtils {
    /** Runs [block] on a new worker thread after [delay] ms. */
    fun runDelayInSubThread(delay: Long, block: () -> Unit) {
        thread {
            Thread.sleep(delay)
            block()
        }
    }
}
