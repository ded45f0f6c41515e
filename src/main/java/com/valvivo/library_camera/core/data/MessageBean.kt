/*
 * Wraps a list of messages in a MutableList that can be changed in place.
 */
package com.valvivo.library_camera.core.data

data class MessageBean(
    val items: MutableList<MessageInfo>
)
