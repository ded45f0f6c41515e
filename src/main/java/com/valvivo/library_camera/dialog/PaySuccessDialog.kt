/*
 * Centered popup shown after a successful payment, displaying the amount paid and the membership
 * expiry date. The caller copies these two values in through setData or setWXData, depending on
 * which bean it holds. This must happen before the first show, because onCreate writes the values
 * into the labels only once.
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
import com.valvivo.library_camera.core.data.VipInfoBean
import com.valvivo.library_camera.core.data.WXVipInfoBean
import com.zm.common.utils.ScreenUtils

class PaySuccessDialog(context: Activity) : Dialog(context) {
    var money = ""
    var time = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_success)
        initView()
    }

    private fun initView() {
        val iv_close = findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        //控制dialog宽度和位置
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = window?.attributes
        // This is 80% of the screen width, so a 1080 px screen gives 864 px.
        attributes?.width = (ScreenUtils.screenWidth * .8).toInt()
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes
        val money_txt = findViewById<TextView>(R.id.money_txt)
        money_txt.setText(money)
        val tv_validate_desc = findViewById<TextView>(R.id.tv_validate_desc)
        // The fixed label is followed by time. If time was never set, only the label shows.
        tv_validate_desc.setText("超级会员有效期至：" + time)
        val to_make = findViewById<TextView>(R.id.to_make)
        // Like the close icon, this button only dismisses.
        to_make.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    /**
     * Both setters fill the same two fields. Calling either one after the dialog has been created
     * does not update the labels already filled.
     */
    fun setData(info: VipInfoBean) {
        money = info.real_price
        time = info.vip_expiration_time
    }

    fun setWXData(info: WXVipInfoBean) {
        money = info.real_price
        time = info.vip_expiration_time
    }
}
