/*
 * On first show it decodes the photo at path, adds one label for each entry of CameraApi().ageList
 * and taps either the first or the last label. Each tap highlights only that label, scrolls it
 * into view and asks changeAge for a new picture. Save stores the latest result and opens the save
 * page. Users with neither vip nor trial are sent to the vip page with source 4 instead.
 */
package com.valvivo.library_camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valvivo.library_camera.core.CameraApi
import com.valvivo.library_camera.tools.ViewUtils
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.ToastUtils
import configs.Constants

/**
 * Answers /qmdr_mine/change_age {path, type, is_try}: shows the photo at the chosen age through
 * CameraApi.changeAge (type 1 starts at the oldest age, 2 at the youngest); saving goes on to
 * /qmdr_mine/save_img with pageSource 2.
 */
class ChangeAgeFragment : BaseFragment() {
    /**
     * Null while a request is pending or after a failure, so Save then only shows a toast.
     */
    private var result: Bitmap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_change_age, container, false)

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val path = arguments?.getString("path") ?: ""
        val isTry = arguments?.getBoolean("is_try") ?: false
        val image = requireView().findViewById<ImageView>(R.id.iv_age_result)
        image.setImageBitmap(BitmapFactory.decodeFile(path))
        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener { router.back() }
        val ages = requireView().findViewById<LinearLayout>(R.id.ll_ages)
        CameraApi().ageList.forEach { age ->
            ages.addView(TextView(requireContext()).apply {
                text = "${age}岁"
                gravity = Gravity.CENTER
                setPadding(24, 0, 24, 0)
                setOnClickListener { v ->
                    for (i in 0 until ages.childCount) ages.getChildAt(i).setBackgroundColor(if (ages.getChildAt(i) == v) 0xFF8D6E63.toInt() else 0)
                    // Posted so that the scroll runs after layout; the parent of ll_ages must be a
                    // HorizontalScrollView, or the cast throws.
                    ages.post { (ages.parent as HorizontalScrollView).smoothScrollTo(v.left, 0) }
                    changeAge(path, age, image)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Any type other than 2, including a missing one (getInt gives 0), picks the last label;
        // an empty age list gives null here, and nothing is tapped.
        ages.getChildAt(if (arguments?.getInt("type") == 2) 0 else ages.childCount - 1)?.performClick()
        requireView().findViewById<TextView>(R.id.btn_save).setOnClickListener {
            val bitmap = result
            if (bitmap == null) {
                ToastUtils.toast("还没有变换结果")
            } else if (Constants.isVip || isTry) {
                ViewUtils.saveBitmapToFile(bitmap, requireContext())
                router.push("/qmdr_mine/save_img", mapOf("fileName" to ViewUtils.getFileName(), "pageSource" to 2))
            } else {
                KueRouter.push("/qmdr_mine/vip", mapOf("source" to 4))
            }
        }
    }

    private fun changeAge(path: String, age: Int, image: ImageView) {
        // Cleared first so that Save cannot store the previous age's picture while the new one is
        // being computed.
        result = null
        CameraApi.changeAge(path, age, object : CameraApi.ImageCallback() {
            override fun onSuccess(action: Int, errorCode: Int, resultBitmap: Bitmap?) {
                result = resultBitmap
                // A null bitmap counts as a failure and leaves result null.
                if (resultBitmap != null) image.setImageBitmap(resultBitmap) else ToastUtils.toast("年龄变换失败")
            }

            override fun onFaile(action: Int, throwable: Throwable?) {
                ToastUtils.toast("年龄变换失败")
            }
        })
    }
}
