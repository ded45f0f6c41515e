/*
 * Shows the first-time change-clothing tips dialog. Its button records a flag through SpManager,
 * dismisses the dialog and then calls the optional listener.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.valvivo.library_camera.R
import com.valvivo.library_camera.tools.SpManager

/**
 *
 * 首次换装弹出提示
 */
class ChangeClothingDialog (context: Context) : Dialog(context) {

    private var mTipsBtn: Button? = null

    private var mTipsDialogInterface: OnTipsDialogInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_clothing)
        setCanceledOnTouchOutside(false)

        mTipsBtn = findViewById<Button>(R.id.dialog_change_clothing_tips_btn)
        // The flag is saved before dismissing, so it is written even when no listener was set; a
        // null listener just skips the callback.
        mTipsBtn?.setOnClickListener {
            SpManager.saveFirstAddFaceFlag()
            dismiss()
            mTipsDialogInterface?.tipsOnClick()
        }
    }

    /**
     * The first listener wins; later calls leave it unchanged.
     */
    fun setOnCCDialogListener(tipsDialogInterface: OnTipsDialogInterface) {
        if (mTipsDialogInterface == null) {
            mTipsDialogInterface = tipsDialogInterface
        }
    }

    interface OnTipsDialogInterface {
        fun tipsOnClick()
    }
}
