/*
 * Holds a book's metadata, chapter list and reading position as a character offset, from which
 * chapterIndex and percent are derived on each read.
 */
package com.dalvanix.wanxiang.data

data class Book(
    val id: String, val title: String, val author: String = "", val path: String = "",
    val format: String = "txt",
    val totalChars: Int = 0,
    val chapters: List<Chapter> = emptyList(),
    val progress: Int = 0,          // 字符偏移
    val addedAt: Long = System.currentTimeMillis(),
    val lastReadAt: Long = 0,
    val cover: Int = 0,
    val finished: Boolean = false,
) {
    /** 当前进度所在章节：起点不超过进度的最后一章，找不到时为 0。 */
    val chapterIndex: Int get() {
        // Assumes chapters are sorted by start, e.g. starts 0, 500, 900 with progress 700 gives
        // index 1.
        val index = chapters.indexOfLast { progress >= it.start }
        return if (index < 0) 0 else index
    }
    /** 阅读进度占比（0..1）。 */
    val percent: Float get() =
        if (totalChars > 0) (progress.toFloat() / totalChars).coerceIn(0f, 1f) else 0f
}
