/*
 * Searches messages on the server with a URL-encoded query, narrowed to one conversation only when
 * conv is not blank, and returns the hit objects.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.net.URLEncoder

internal suspend fun remoteSearchImpl(conv: String, q: String): List<JsonObject> {
    val convQ = if (conv.isBlank()) "" else "&conv=" + URLEncoder.encode(conv, "UTF-8")
    val res = Api.get("/api/messages/search?q=" + URLEncoder.encode(q, "UTF-8") + convQ)
    // Hits that are not JSON objects are skipped
    return res.a("hits").mapNotNull { runCatching { it.jsonObject }.getOrNull() }
}
