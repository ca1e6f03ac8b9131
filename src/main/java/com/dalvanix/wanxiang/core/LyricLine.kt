package com.dalvanix.wanxiang.core

/** 单行歌词，时间轴单位毫秒 */
data class LyricLine(val timeMs: Long, val text: String)
