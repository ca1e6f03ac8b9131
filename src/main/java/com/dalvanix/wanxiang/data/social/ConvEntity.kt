package com.dalvanix.wanxiang.data.social

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// ─────────────────────────────────────────────────────────────
//  Room 实体
// ─────────────────────────────────────────────────────────────
@Entity(tableName = "conv", indices = [Index(value = ["pinned", "lastAt"])])
data class ConvEntity(
    @PrimaryKey val id: String,
    val type: String = "single",
    val name: String = "",
    val avatar: String = "",
    val lastAt: Long = 0,
    val lastMsg: String = "",
    val unread: Int = 0,
    val muted: Boolean = false,
    val pinned: Boolean = false,
    val peerId: String = "",
    val peerName: String = "",
    val peerAvatar: String = "",
    val memberJson: String = "[]",
    val pinnedMsg: String = "",
)
