/*
 * Immutable reply whose optional DataBean holds payment fields; Gson fills packageX from the JSON
 * key package.
 */
package com.valvivo.library_camera.core.data

import com.google.gson.annotations.SerializedName

class WXVipInfoBean(
    val status: Int,
    val msg: String?,
    val real_price: String,
    val vip_expiration_time: String,
    val data: DataBean?
) {
    class DataBean(
        val appId: String,
        val partnerId: String,
        val prepayId: String,
        val nonceStr: String,
        val timeStamp: String,
        @SerializedName("package") private val packageX: String,
        val sign: String
    ) {
        /**
         * Public getter for the private packageX property.
         */
        fun getPackageX() = packageX
    }
}
