package com.zm.common

import android.content.Context
import android.content.ContextWrapper

/** The framework's app-wide context, the receiver of the sp/http helpers in configs. */
class Kue private constructor(base: Context) : ContextWrapper(base) {
    companion object {
        val kue: Kue by lazy { Kue(BaseApplication.app) }
    }
}
