/*
 * Drives the fragment's video player UI. When playback reaches STATE_READY, it fades cover_bg out
 * over 500 ms and shows video_view. On a player error, it switches to the fragment's
 * playLocalVideo.
 */
package com.valvivo.library_camera

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

open class VipPageFragmentVideoPlayerListener(val vipPageFragment: VipPageFragment): Player.EventListener{
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // This runs on every callback that reports READY, so the fade can start again, for example
        // when playWhenReady changes while ready.
        if (playbackState == Player.STATE_READY) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 500
            alphaAnimation.setAnimationListener(VipPageFragmentCoverAnimationListener(this))
            vipPageFragment.view!!.findViewById<ImageView>(R.id.cover_bg).startAnimation(alphaAnimation)
            val videoView: PlayerView = vipPageFragment.view!!.findViewById(R.id.video_view)
            videoView.visibility = View.VISIBLE
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        // The base handler runs first, then local playback replaces the failed source.
        vipPageFragment.playLocalVideo()
    }
}
