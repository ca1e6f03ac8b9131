/*
 * Immutable to-do record where every field except id and title has a default, and createdAt is
 * stamped at construction.
 */
package com.dalvanix.wanxiang.data

data class Todo(
    val id: String,
    val title: String,
    val note: String = "",
    val cat: String = "life",
    val priority: Int = 1,
    val due: String = "",
    val done: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val repeat: String = "none",   // none daily weekly monthly
) {
    companion object {
        val REPEATS = listOf("none", "daily", "weekly", "monthly")
        /**
         * Any repeat code other than daily, weekly or monthly falls back to the no-repeat label,
         * the same as none.
         */
        fun repeatLabel(r: String) = when (r) {
            "daily" -> "每天"; "weekly" -> "每周"; "monthly" -> "每月"; else -> "不重复"
        }
    }
}
