/*
 * Holds one message, whose message_content is rendered as HTML by MessageListAdapter.
 */
package com.valvivo.library_camera.core.data

class MessageInfo(
    val id: Int,
    val message_title: String,
    val message_content: String,
    val created_at: String
)
