/*
 * Plain Dialog styled in onCreate as a full-width sheet at the bottom of the screen. Its
 * take-photo and album buttons call the single OnChooseListener, and cancel logs the template and
 * dismisses.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.valvivo.library_camera.R
import com.valvivo.library_camera.funnypicture.CLog

/** Bottom sheet offering camera or album for the template (name, id) of module type. */
class BottomDialog(context: Context, val name: String, val id: String, val type: String) : Dialog(context) {
    private var listener: OnChooseListener? = null

    fun setOnChooseListener(l: OnChooseListener) {
        listener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_choose)
        window?.apply {
            // A transparent window background removes the default dialog frame, so only the
            // layout's own background shows.
            setBackgroundDrawableResource(R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // These two buttons don't dismiss the dialog, so the listener must close it if needed.
        // With no listener set, taps on them do nothing.
        findViewById<View>(R.id.bottom_dialog_take_pic).setOnClickListener { listener?.takePic() }
        findViewById<View>(R.id.bottom_dialog_choose_pic).setOnClickListener { listener?.choosePic() }
        findViewById<View>(R.id.bottom_dialog_cancel).setOnClickListener {
            CLog.i("BottomDialog cancel $name $id $type")
            dismiss()
        }
    }

    interface OnChooseListener {
        fun takePic()
        fun choosePic()
    }
}
