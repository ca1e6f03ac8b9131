/*
 * A saved position in a book, with an optional note and creation time.
 */
package com.dalvanix.wanxiang.data

data class Bookmark(
    val bookId: String,
    val pos: Int,
    val chapter: String,
    val note: String = "",
    val at: Long = System.currentTimeMillis(),
)
