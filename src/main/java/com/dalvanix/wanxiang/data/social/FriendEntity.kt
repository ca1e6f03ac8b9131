package com.dalvanix.wanxiang.data.social

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No tableName is given, so Room names the table FriendEntity.
 */
@Entity
data class FriendEntity(
    @PrimaryKey val id: String,
    val nickname: String = "",
    val wxid: String = "",
    val avatar: String = "",
    val remark: String = "",
    val bio: String = "",
)
