package com.dalvanix.wanxiang.data.social

/** 会话内的一条消息。 */
data class MsgEntity(
    val id: String,
    val convId: String,
    val sender: String,
    val type: String = "text",
    val body: String = "",
    val extra: String = "",
    val at: Long = 0,
    val revoked: Long = 0,
    val state: Int = 0,
    val clientId: String = "",
    val replyTo: String = "",    // 回复目标消息 id(可空)
)
