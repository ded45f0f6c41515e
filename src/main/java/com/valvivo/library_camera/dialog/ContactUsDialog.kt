/*
 * Shows a centered contact dialog with two rows; each copies a fixed phone number to the clipboard
 * and confirms with a short toast, and the close icon dismisses the dialog. The clipboard service
 * comes from BaseActivity.getActivity(), while the toast uses the fragment's context.
 */
package com.valvivo.library_camera.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.valvivo.library_camera.R
import com.zm.common.BaseActivity
import com.zm.common.utils.ScreenUtils

import configs.Constants

class ContactUsDialog(var fragment: Fragment, context: Activity) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contact)
        initView()
    }

    private fun initView() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        val attributes = window?.attributes
        // Width is 90% of the screen width, truncated. For example, a 720 px screen gives 648 px.
        attributes?.width = (ScreenUtils.getScreenWidth() * 0.9).toInt()
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes

        findViewById<RelativeLayout>(R.id.copy).setOnClickListener {
            // If BaseActivity.getActivity() returns null, the non-nullable as-cast throws instead
            // of skipping the copy.
            val clipboard = BaseActivity.getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将电话号码设置到剪切板当中
            val clip = ClipData.newPlainText(Constants.PACKAGE_NAME, "010-55501234")
            // The package-name constant is only the clip's label; pasting yields just the number.
            clipboard.setPrimaryClip(clip)
            Toast.makeText(fragment.requireContext(), "复制成功", Toast.LENGTH_SHORT).show()
        }

        findViewById<RelativeLayout>(R.id.copy2).setOnClickListener {
            val clipboard = BaseActivity.getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将电话号码设置到剪切板当中
            val clip = ClipData.newPlainText(Constants.PACKAGE_NAME, "13800000000")
            clipboard.setPrimaryClip(clip)
            Toast.makeText(fragment.requireContext(), "复制成功", Toast.LENGTH_SHORT).show()
        }

    }

}
