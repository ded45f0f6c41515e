/*
 * Immutable reply; every field except msg is non-null in Kotlin.
 */
package com.valvivo.library_camera.core.data

class VipInfoBean(
    val status: Int,
    val msg: String?,
    val sign: String,
    val real_price: String,
    val vip_expiration_time: String
)
