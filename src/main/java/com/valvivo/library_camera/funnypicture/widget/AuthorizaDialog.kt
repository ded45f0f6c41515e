/*
 * Shows the authorization tips dialog from its layout. Tapping its button dismisses the dialog and
 * then calls the registered AuthDialogInterface, so setOnDialogListener must run before that tap.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.valvivo.library_camera.R

/**
 *
 * 授权提示弹窗
 */
class AuthorizaDialog (context: Context) : Dialog(context) {
    private lateinit var knowBtn: Button

    private lateinit var mAuthDialogInterface: AuthDialogInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_authoriza_tips)
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false)

        knowBtn = this.findViewById<Button>(R.id.dialog_authoriza_know_btn)

        knowBtn.setOnClickListener {
            dismiss()

            // The lateinit listener is read without a check, so it must already be set when the
            // button is tapped.
            mAuthDialogInterface.authorizaClick()
        }
    }

    /**
     * Only the first listener is kept; later calls are ignored once the field is initialized.
     */
    fun setOnDialogListener (authorizaDialogInterface: AuthDialogInterface) {
        if (!::mAuthDialogInterface.isInitialized) {
            mAuthDialogInterface = authorizaDialogInterface
        }
    }

    interface AuthDialogInterface {
        fun authorizaClick()
    }
}
