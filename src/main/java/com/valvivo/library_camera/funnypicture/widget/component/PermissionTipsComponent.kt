/*
 * Supplies a guide-layer component that inflates the face-tips layout without starting any video
 * and shows a toast when the layout is tapped.
 */
package com.valvivo.library_camera.funnypicture.widget.component

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.valvivo.library_camera.R
import com.valvivo.library_camera.funnypicture.widget.masking.Component

class PermissionTipsComponent() : Component {
    override fun getView(inflater: LayoutInflater?): View {
        return (inflater?.inflate(R.layout.layer_face_tips, null) as LinearLayout).apply {
            //点击空白区域
            setOnClickListener {
                Toast.makeText(it.context, "引导层被点击了", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Anchor, fit position and offsets are fixed constants, the same as FaceTipsComponent's, read
     * by the masking code when positioning the view.
     */
    override fun getAnchor(): Int = 2

    override fun getFitPosition(): Int =
        32

    override fun getXOffset(): Int =
        0

    override fun getYOffset(): Int =
        -30
}
