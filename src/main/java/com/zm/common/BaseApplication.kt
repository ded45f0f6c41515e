package com.zm.common

import android.app.Application

/** Base Application of the framework: keeps the running app for static access. */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private var current: Application? = null
        var app: Application
            @JvmName("app") get() = current!!
            set(value) { current = value }

        fun getApp(): Application = app
    }
}
