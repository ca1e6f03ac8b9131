package com.dalvanix.wanxiang.data

// 倒数日条目。
data class Countdown(
    val id: String,
    val title: String,
    val date: String,        // ISO：YYYY-MM-DD
    val emoji: String = "🎯",
    val repeat: Boolean = false,
)
