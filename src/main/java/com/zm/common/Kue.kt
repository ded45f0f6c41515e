package com.zm.common

import android.content.Context
import android.content.ContextWrapper

/** The framework's app-wide context (over BaseApplication.app), the receiver of the sp/http helpers in configs. */
class Kue private constructor(base: Context) : ContextWrapper(base) {
    companion object {
        private var current: Kue? = null
        val kue: Kue
            get() = current?.takeIf { it.baseContext === BaseApplication.app } ?: Kue(BaseApplication.app).also { current = it }
    }
}
