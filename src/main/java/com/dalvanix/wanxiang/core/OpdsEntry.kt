/*
 * One catalog row from parse, which always has a title and a link.
 */
package com.dalvanix.wanxiang.core

/** OPDS 目录里的一条条目（可能是子目录，也可能是一本可下载的书）。 */
data class OpdsEntry(
    val id: String,
    val title: String,
    val author: String,
    val navUrl: String?,     // 子目录地址（点进去继续浏览）
    val bookUrl: String?,    // 书文件地址（点进去下载/打开）
    val format: String,      // "epub" / "txt"
    val coverUrl: String?,
) {
    /**
     * An entry carrying both links still counts as a book.
     */
    val isBook get() = bookUrl != null
}
