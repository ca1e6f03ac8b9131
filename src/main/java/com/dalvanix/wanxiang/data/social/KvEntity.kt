package com.dalvanix.wanxiang.data.social

import androidx.room.Entity
import androidx.room.PrimaryKey

/** 通用 key-value 存储 */
@Entity(tableName = "kv")
data class KvEntity(
    @PrimaryKey val k: String,
    val v: String = "",
)
