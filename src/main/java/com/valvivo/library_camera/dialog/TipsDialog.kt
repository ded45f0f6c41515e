/*
 * Centered popup with three buttons. Each button records its own numeric code in action and then
 * dismisses, so the caller can tell which one the user chose after the dialog closes.
 */
package com.valvivo.library_camera.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.valvivo.library_camera.R
import com.zm.common.utils.ScreenUtils

class TipsDialog(context: Activity) : Dialog(context) {
    /**
     * action stays -1 when the dialog closes another way, such as the back key; show() resets it.
     */
    @JvmField var action = -1 //0 点击取消会员，1 点击留下继续享受会员，2点击右上角
    fun getAction() = action
    override fun show() { action = -1; super.show() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tips)
        initView()
    }

    private fun initView() {

        val btn_close = findViewById<TextView>(R.id.btn_close)
        btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // action is assigned before dismiss(), so anything reacting to the dismissal
                // already sees the button's code.
                action = 0
                dismiss()
            }
        })

        val btn_sure = findViewById<TextView>(R.id.btn_sure)
        btn_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                action = 1
                dismiss()
            }
        })

        val iv_close = findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                action = 2
                dismiss()
            }
        })

        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside taps do not close the dialog, so a tap beside it cannot end it with action still
        // at -1.
        setCanceledOnTouchOutside(false)
        val attributes = window?.attributes
        // This is 90% of the screen width, so a 1080 px screen gives 972 px.
        attributes?.width = (ScreenUtils.screenWidth * .9).toInt()
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes
    }
}
