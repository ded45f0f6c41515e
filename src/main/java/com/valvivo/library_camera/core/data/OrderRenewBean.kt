/*
 * Wraps the OrderRenewInfo list that RenewOrderListAdapter displays.
 */
package com.valvivo.library_camera.core.data

data class OrderRenewBean(
    val items: MutableList<OrderRenewInfo>
)
