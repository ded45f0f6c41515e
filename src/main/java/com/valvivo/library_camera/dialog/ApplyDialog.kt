/*
 * Shows a centered informational dialog from the dialog_apply layout, whose btn_i_know button
 * dismisses it. onCreate sets the content view before initView runs, because the findViewById
 * calls there need that layout.
 */
package com.valvivo.library_camera.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.valvivo.library_camera.R
import com.zm.common.utils.ScreenUtils

/**
 *
 * 文件名 : ApplyDialog
 *
 */

class ApplyDialog(
    var fragment: Fragment,
    context: Activity
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_apply)
        initView()
    }


    private fun initView() {
        // The transparent window background lets only the layout's own shape show around the
        // content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<TextView>(R.id.btn_i_know).setOnClickListener {
            dismiss()
        }
        val attributes = window?.attributes
        // The width is 90% of the screen, truncated to an Int. For example, a 1080 px wide screen
        // gives (1080 * 0.9).toInt() = 972 px.
        attributes?.width = (ScreenUtils.getScreenWidth() * 0.9).toInt()
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes
        findViewById<TextView>(R.id.btn_i_know).setOnClickListener {
            dismiss()
        }

    }

}
