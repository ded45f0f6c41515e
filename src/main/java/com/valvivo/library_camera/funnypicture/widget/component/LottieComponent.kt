/*
 * Guide places this white label above the target with its right edge on the target's right edge,
 * then raises it a further 30 dp.
 */
package com.valvivo.library_camera.funnypicture.widget.component

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valvivo.library_camera.funnypicture.widget.masking.Component

/** The first-use guide's pointer: a plain label where an animation would play. */
class LottieComponent : Component {
    /**
     * inflater must not be null; Guide always passes one.
     */
    override fun getView(inflater: LayoutInflater?): View =
        TextView(inflater!!.context).apply {
            text = "点这里"
            setTextColor(Color.WHITE)
        }

    override fun getAnchor(): Int = 2

    override fun getFitPosition(): Int = 32

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = -30
}
