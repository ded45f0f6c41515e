/*
 * Describes a purchasable package: its duration, prices kept as strings, and labels. It is
 * Serializable so it can travel in Intent extras; default_pay_way defaults to 3.
 */
package com.valvivo.library_camera.core.data

import java.io.Serializable

class CombosBean(
    val id: Int,
    val duration: Int,
    val duration_unit: String,
    val name: String,
    val price: String,
    val unit: String,
    val real_price: String,
    val label1: String,
    val label2: String,
    val sign_goods_id: Int = 0,
    val default_pay_way: Int = 3,
    val is_related_install: Int = 0,
    val label3: String,
    val discount_price: String
): Serializable
