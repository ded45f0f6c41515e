/*
 * Status-bar helpers for a window: content drawn under a transparent bar, and a choice of dark or
 * light icons.
 */
package com.zm.common.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** Status bar / full-screen switches of the window. */
object ImmersiveModeUtil {
    fun quitFullScreen(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun setStatusBarTransparent(activity: Activity) {
        // Assigning systemUiVisibility replaces all earlier flags, including the light-status-bar
        // bit. For that reason setDefaultImmersiveMode must call setStatusBarDarkMode after this
        // call, not before.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        // Only the LIGHT_STATUS_BAR bit changes. With dark = true the icons turn dark, for use on
        // a light background.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    fun setDefaultImmersiveMode(activity: Activity) {
        setStatusBarTransparent(activity)
        setStatusBarDarkMode(activity, true)
    }
}
