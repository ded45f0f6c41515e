/*
 * Bottom sheet built once in onCreate from the data field, so data must be set before the dialog
 * is first shown. It shows the first combo's name and its discount and original prices, and hands
 * the pay or close choice back to the owning fragment.
 */
package com.valvivo.library_camera.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvivo.library_camera.R
import com.valvivo.library_camera.VipPageFragment
import com.valvivo.library_camera.core.data.VipTypeBean

/** Last offer when leaving the VIP page: the first combo at its discount price; closing it leaves the page. */
class DetainmentDialog2(private val fragment: VipPageFragment, context: Context, theme: Int) :
    BottomSheetDialog(context, theme) {
    var data: VipTypeBean? = null
    var source = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_detainment2)
        // With no data or no combo, onCreate stops here, after the layout is set, and none of the
        // texts or clicks below are set.
        val combo = data?.combos?.firstOrNull() ?: return
        findViewById<TextView>(R.id.detail)!!.text = combo.name
        findViewById<TextView>(R.id.money)!!.text = "限时优惠价 ${combo.discount_price} 元（原价${combo.real_price}元）"
        findViewById<View>(R.id.pay)!!.setOnClickListener {
            dismiss()
            fragment.toPay(combo.name, combo.id, false, paySource = 2, useDiscount = 1)
        }
        findViewById<View>(R.id.iv_close)!!.setOnClickListener {
            dismiss()
            fragment.router.back()
        }
    }
}
