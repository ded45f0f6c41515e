/*
 * Dialog that takes its content from a layout resource at construction, with a transparent window
 * background and a chosen gravity.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.valvivo.library_camera.R

/**
 * 封装弹窗
 */
class DialogView(context: Context,
                 layout: Int,
                 style: Int = android.R.style.Theme_Dialog,
                 gravity: Int = Gravity.CENTER
                 ): Dialog(context) {

    /**
     * Runs in the constructor, so the content view and window are set up before show; taps outside
     * do not cancel it.
     */
    init {
        setContentView(layout)
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawableResource(R.color.transparent)
        window!!.setGravity(gravity)
    }

}
