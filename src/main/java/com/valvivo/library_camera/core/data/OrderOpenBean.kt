/*
 * Wraps the OrderOpenInfo list that OpenOrderListAdapter displays.
 */
package com.valvivo.library_camera.core.data

data class OrderOpenBean(
    val items: MutableList<OrderOpenInfo>
)
