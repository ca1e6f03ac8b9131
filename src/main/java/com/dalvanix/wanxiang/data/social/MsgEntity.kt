package com.dalvanix.wanxiang.data.social

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** 会话内的一条消息。 */
@Entity(tableName = "msg", indices = [Index(value = ["convId", "at"]), Index(value = ["clientId"]), Index(value = ["sender"])])
data class MsgEntity(
    @PrimaryKey val id: String,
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
