/*
 * One parsed catalog page: title, entries and optional next-page address.
 */
package com.dalvanix.wanxiang.core

data class OpdsFeed(
    val title: String,        // 目录标题（<feed><title>）
    val entries: List<OpdsEntry>,
    val next: String?,        // 下一页地址（rel="next"），null = 末页
)
