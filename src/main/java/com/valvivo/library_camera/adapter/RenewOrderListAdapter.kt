/*
 * Binds OrderRenewInfo rows into item_renew_order. It shows the name, a payment label, the
 * creation time and single_amount, and isEnd decides whether the email block is visible.
 */
package com.valvivo.library_camera.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.OrderRenewInfo

class RenewOrderListAdapter: BaseQuickAdapter<OrderRenewInfo, BaseViewHolder>(R.layout.item_renew_order) {

    override fun convert(holder: BaseViewHolder, item: OrderRenewInfo) {
        holder.getView<TextView>(R.id.name).text = item.name
        holder.getView<TextView>(R.id.pay_method).text = getWay(item.pay_way)
        // The time column shows created_at, since this record has no pay_time.
        holder.getView<TextView>(R.id.pay_time).text = item.created_at
        holder.getView<TextView>(R.id.pay_money).text = item.single_amount
        // Visibility is set in both branches so that recycled holders don't keep a previous row's
        // state.
        if (item.isEnd) {
            holder.getView<LinearLayout>(R.id.email_layout).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.email_layout).visibility = View.GONE
        }

    }

    /**
     * This is a separate copy of OpenOrderListAdapter.getWay, so the two must be edited together;
     * unknown codes become "google play".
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
