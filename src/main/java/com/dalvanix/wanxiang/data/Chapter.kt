package com.dalvanix.wanxiang.data

/**
 * Book.chapterIndex compares progress against start only; end is not used there.
 */
data class Chapter(val title: String, val start: Int, val end: Int)
