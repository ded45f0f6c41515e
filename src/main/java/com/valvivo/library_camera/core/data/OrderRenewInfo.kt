/*
 * Holds one renewal row; isEnd is a var that RenewOrderListAdapter reads for the email block.
 */
package com.valvivo.library_camera.core.data

class OrderRenewInfo(
    val id: Int,
    val status: Int,
    val agreement_no: String,
    val name: String,
    val created_at:String,
    val single_amount: String,
    val pay_way: Int,
    var isEnd: Boolean = false
)
