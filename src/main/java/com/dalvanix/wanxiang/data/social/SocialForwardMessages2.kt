/*
 * Asks the server to forward the given messages and returns a map from each returned message id to
 * its body.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject

suspend fun forwardMessagesImpl(ids: List<String>): Map<String, String> {
    val r0 = runCatching {
        Api.post("/api/messages/forward",
            buildJsonObject { put("ids", buildJsonArray { ids.forEach { add(JsonPrimitive(it)) } }) }) as JsonObject
    }
    // A failed request shows a toast and returns an empty map instead of throwing.
    val r = r0.getOrNull() ?: run { r0.exceptionOrNull()?.let { Social.toast(Social.newApiError(it)) }; return emptyMap() }
    // A missing messages array also gives an empty map, non-object entries and blank ids are
    // dropped, and a repeated id keeps its last body.
    return (r.arr("messages") ?: return emptyMap()).mapNotNull { runCatching { it.jsonObject }.getOrNull() }
        .associate { it.str("id") to it.str("body") }.filterKeys { !it.isBlank() }
}
