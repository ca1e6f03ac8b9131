package com.dalvanix.wanxiang.data

/** 一条「解析历史」 */
data class ParseLog(
    val at: Long,
    val source: String,      // 来源应用
    val summary: String,     // 识别到的摘要
    val raw: String,         // 原文
    val applied: Boolean = false, // 是否已入账
)
