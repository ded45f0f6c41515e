/*
 * Shows short toasts through one shared Toast, created from the first caller's context and then
 * reused with new text and duration.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.content.Context
import android.widget.Toast

object ToastUtils {

    lateinit var toast: Toast

    fun showToast(context: Context, content: String) {
        if (!::toast.isInitialized) {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT)
        } else {
            toast.setText(content)
            toast.duration = Toast.LENGTH_SHORT
        }
        toast.show()
    }

}
