package com.dalvanix.wanxiang.core

/** 电台列表副标题。 */
object RadioText {
    /** 「国家 · 前两个标签 · 码率」，缺的部分略去。 */
    fun sub(tags: String, country: String, bitrate: Int): String = listOfNotNull(
        country.takeIf { it.isNotBlank() },
        tags.split(',').map { it.trim() }.filter { it.isNotEmpty() }.take(2).joinToString(" / ").ifBlank { null },
        if (bitrate > 0) "$bitrate kbps" else null,
    ).joinToString(" · ")
}
