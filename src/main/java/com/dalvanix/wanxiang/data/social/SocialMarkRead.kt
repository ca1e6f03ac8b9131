/*
 * Tells the server that a conversation was read up to the given time, and wraps any failure in a
 * Result.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun markReadImpl(convId: String, at: Long): Result<JsonObject> =
    runCatching { Api.post("/api/convs/$convId/read", buildJsonObject { put("at", at) }) }
