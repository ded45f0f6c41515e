/*
 * Carries VIP status as an Int flag, plus the expiry time as a string.
 */
package com.valvivo.library_camera.core.data

class UserVipBean(
    val is_vip: Int,
    val vip_expiration_time: String
)
