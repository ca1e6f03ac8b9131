package com.dalvanix.wanxiang.data.social

import androidx.room.Entity
import androidx.room.PrimaryKey

/** 朋友圈动态缓存;视频动态 type="video"。 */
@Entity(tableName = "moment")
data class MomentEntity(
    @PrimaryKey val id: String,
    val userId: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val text: String = "",
    val images: String = "[]",   // JSON 数组
    val at: Long = 0,
    val likes: String = "[]",    // JSON 数组
    val comments: String = "[]", // JSON 数组
    val liked: Boolean = false,  // 我是否已赞
    val visibility: String = "friends", // friends=朋友圈可见
    val type: String = "text",   // text=文字图片 / video=视频
    val video: String = "",      // 视频URL,type=video 时有值
)
