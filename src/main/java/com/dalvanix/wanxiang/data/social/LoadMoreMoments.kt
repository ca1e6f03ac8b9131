/*
 * Loads the next page of moments from the stored cursor.
 */
package com.dalvanix.wanxiang.data.social

suspend fun loadMoreMomentsImpl(): Boolean {
    val cursor = Social.dao.kvGet("moment_cursor") ?: ""
    // A blank or missing cursor means there is no further page.
    if (cursor.isBlank()) return false
    return runCatching { Social.refreshMoments(cursor) }.getOrDefault(false)
}
