package com.dalvanix.wanxiang.data

// 笔记：color 0=无色
data class Note(
    val id: String,
    val title: String,
    val body: String = "",
    val color: Int = 0,
    val pinned: Boolean = false,
    val updatedAt: Long = System.currentTimeMillis(),
)
