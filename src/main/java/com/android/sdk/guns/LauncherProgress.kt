/*
 * Replaces the activity's content with a horizontal bar that has a max of 100 and is 24 px high.
 * It fills the bar on the main looper in ten equal steps and calls done with the last one; set
 * during and uiHelper before calling show.
 */
package com.android.sdk.guns

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat

/** The launcher's start progress: a bar filled over [during] ms, then the launcher goes on. */
object LauncherProgress {
    class UIHelper {
        var proDrawable: Int = 0
    }

    var during: Int = 0
    var uiHelper: UIHelper? = null

    internal fun show(activity: Activity, done: () -> Unit) {
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        bar.max = 100
        uiHelper?.proDrawable?.takeIf { it != 0 }?.let { bar.progressDrawable = ContextCompat.getDrawable(activity, it) }
        val root = FrameLayout(activity)
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 24, Gravity.CENTER))
        activity.setContentView(root)
        val handler = Handler(Looper.getMainLooper())
        // Step k runs at during*k/10 ms: with during 2000 the bar reaches 10 at 200 ms and 100 at
        // 2000 ms; with during 0 all ten steps run at once, still in order.
        for (step in 1..10) handler.postDelayed({
            bar.progress = step * 10
            if (step == 10) done()
        }, during * step / 10L)
    }
}
