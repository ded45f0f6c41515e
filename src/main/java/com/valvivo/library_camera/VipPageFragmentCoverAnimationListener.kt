/*
 * Hides the fragment's cover_bg image when its fade-out ends, so the video view underneath stays
 * uncovered.
 */
package com.valvivo.library_camera

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

class VipPageFragmentCoverAnimationListener(private val playerListener: VipPageFragmentVideoPlayerListener) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // view!! throws if the fragment no longer has a view when the animation ends.
        val coverBg: ImageView = playerListener.vipPageFragment.view!!.findViewById(R.id.cover_bg)
        // An AlphaAnimation without fillAfter restores full opacity when it ends, so GONE keeps
        // the cover from showing again.
        coverBg.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
