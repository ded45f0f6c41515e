/*
 * Supplies a guide-layer component that inflates a tips layout, plays the given video in a loop
 * inside it, and reports a fixed anchor, fit position and offsets that the masking code uses to
 * place it.
 */
package com.valvivo.library_camera.funnypicture.widget.component

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.VideoView
import android.widget.Toast

import com.valvivo.library_camera.R
import com.valvivo.library_camera.funnypicture.widget.masking.Component

class FaceTipsComponent(video_url: String) : Component {

    val videoUrl: String = video_url

    override fun getView(inflater: LayoutInflater?): View {
        val layout = inflater?.inflate(R.layout.layer_face_tips, null) as LinearLayout
        //视频加载
        val vv = layout.findViewById<VideoView>(R.id.layout_vv)
        // Playback starts right after the path is set; the prepared listener then turns on
        // looping, and the error listener stops playback and returns true so the error counts as
        // handled.
        dealPreLoad(vv, videoUrl)
        layout.setOnClickListener {
            Toast.makeText(it.context, "引导层被点击了", Toast.LENGTH_SHORT).show()
        }
        return layout
    }

    /**
     * 预加载视频
     */
    fun dealPreLoad(v: VideoView, url: String) {
        v.setVideoPath(url)
        v.start()
        v.setOnPreparedListener { mp ->
            mp.setOnInfoListener { _, _, _ -> true }
            mp.isLooping = true
        }
        v.setOnErrorListener{ _, _, _ ->
            v.stopPlayback()
            true
        }
    }

    override fun getAnchor(): Int = 2

    override fun getFitPosition(): Int =
        32

    override fun getXOffset(): Int =
        0

    override fun getYOffset(): Int =
        -30
}
