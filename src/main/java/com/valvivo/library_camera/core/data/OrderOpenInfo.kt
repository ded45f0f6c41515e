/*
 * Holds one order row for OpenOrderListAdapter.
 */
package com.valvivo.library_camera.core.data

/**
 * isEnd and apply_refund_status are var, so they can be changed after parsing.
 */
class OrderOpenInfo(
    val id: Int,
    val status: Int,
    val order_no: String,
    val name: String,
    val created_at:String,
    val pay_time: String,
    val order_money: String,
    val pay_way: Int,
    var isEnd: Boolean = false,
    var apply_refund_status: Int = 0 //1已申请0未申请
)
