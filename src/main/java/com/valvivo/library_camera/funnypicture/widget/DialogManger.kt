/*
 * Creates DialogView instances, and shows or hides them only when that changes their current
 * state.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.content.Context

object DialogManger {

    /**
     * 创建弹窗
     */
    fun create(context: Context, layout: Int) = DialogView(context, layout)

    /**
     * Passes gravity by name so the style argument keeps its default.
     */
    fun create(context: Context, layout: Int, gravity: Int) = DialogView(context, layout, gravity = gravity)

    /**
     * 显示
     */
    fun show(view: DialogView) {
        if (!view.isShowing) {
            view.show()
        }
    }

    /**
     * 关闭
     */
    fun hide(view: DialogView) {
        if (view.isShowing) {
            view.dismiss()
        }
    }

}
