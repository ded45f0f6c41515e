package com.android.sdk.guns.component

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.sdk.guns.LauncherProgress
import com.android.sdk.guns.PrivacyPolicy

/**
 * Launcher activity of the SDK: lets the app set up ([onCreateNew]), shows the privacy dialog until
 * the user has agreed once, then the start progress, then hands over with [jumpToMain].
 */
abstract class LBaseActivity : AppCompatActivity() {
    abstract fun onCreateNew(savedInstanceState: Bundle?)

    abstract fun jumpToMain()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateNew(savedInstanceState)
        val start = { LauncherProgress.show(this) { jumpToMain() } }
        if (PrivacyPolicy.isAgreed(this)) start() else PrivacyPolicy.show(this, start)
    }
}
