package com.ys.peaswalk

import android.os.Bundle
import com.zm.common.BaseActivity
import configs.APP_MAIN

/** Main activity: the router shows the root page APP_MAIN, set by SplashPageActivity. */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRouter.push(APP_MAIN)
    }
}
