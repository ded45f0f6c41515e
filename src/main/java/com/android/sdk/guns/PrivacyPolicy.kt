package com.android.sdk.guns

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.android.sdk.guns.impl.PrivacyPolicyCallback

/**
 * The launcher's privacy dialog. The app gives its content view ([layout]); the views named
 * "tv_agree" / "tv_disagree" in it accept (remembered, so later starts skip the dialog) or close the app.
 */
object PrivacyPolicy {
    var home: Boolean = false
    var layout: View? = null
    var callback: PrivacyPolicyCallback? = null

    fun registerPolicyCallback(cb: PrivacyPolicyCallback) {
        callback = cb
    }

    private fun sp(context: Context) = context.getSharedPreferences("launcher_sdk", Context.MODE_PRIVATE)

    internal fun isAgreed(context: Context) = sp(context).getBoolean("privacy_agreed", false)

    internal fun show(activity: Activity, onAgree: () -> Unit) {
        val content = layout ?: return onAgree()
        val dialog = Dialog(activity)
        dialog.setContentView(content)
        dialog.setCancelable(false)
        fun view(name: String): View? = content.findViewById(activity.resources.getIdentifier(name, "id", activity.packageName))
        view("tv_agree")?.setOnClickListener {
            sp(activity).edit().putBoolean("privacy_agreed", true).apply()
            dialog.dismiss()
            onAgree()
        }
        view("tv_disagree")?.setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
        dialog.show()
    }
}
