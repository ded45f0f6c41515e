/*
 * Binds OrderOpenInfo rows into item_open_order. It shows the name, a payment label from getWay,
 * the pay time and the order number. isEnd toggles the email block, and apply_refund_status picks
 * the refund icon.
 */
package com.valvivo.library_camera.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.OrderOpenInfo

class OpenOrderListAdapter: BaseQuickAdapter<OrderOpenInfo, BaseViewHolder>(R.layout.item_open_order) {

    override fun convert(holder: BaseViewHolder, item: OrderOpenInfo) {
         holder.getView<TextView>(R.id.name).text = item.name
         holder.getView<TextView>(R.id.pay_method).text = getWay(item.pay_way)
         holder.getView<TextView>(R.id.pay_time).text = item.pay_time
         holder.getView<TextView>(R.id.pay_order).text = item.order_no
        // Both branches set visibility, because recycled holders would otherwise keep the state of
        // an earlier row.
        if (item.isEnd) {
            holder.getView<LinearLayout>(R.id.email_layout).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.email_layout).visibility = View.GONE
        }
        // Only 0 shows the apply icon; any other status, such as 1, shows the already-applied
        // icon.
        if (item.apply_refund_status == 0) {
            holder.getView<ImageView>(R.id.copy).setImageResource(R.mipmap.apply_refund_icon)
        }
        else {
            holder.getView<ImageView>(R.id.copy).setImageResource(R.mipmap.has_apply_refund_icon)
        }

    }

    /**
     * Codes 1, 2 and 3 have their own labels, and every other code, including 0, falls through to
     * "google play"; e.g. 3 gives "支付宝".
     */
    fun getWay(way: Int): String {
        return when(way) {
            1 -> { "微信" }
            2 -> { "ios" }
            3 -> { "支付宝" }
            else -> { "google play" }
        }
    }
}
