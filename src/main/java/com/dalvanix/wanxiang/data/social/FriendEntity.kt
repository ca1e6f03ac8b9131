/*
 * Room row for the friend table, one per friend id, with display fields defaulting to empty
 * strings.
 */
package com.dalvanix.wanxiang.data.social

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "friend")
data class FriendEntity(
    @PrimaryKey val id: String,
    val nickname: String = "",
    val wxid: String = "",
    val avatar: String = "",
    val remark: String = "",
    val bio: String = "",
)
