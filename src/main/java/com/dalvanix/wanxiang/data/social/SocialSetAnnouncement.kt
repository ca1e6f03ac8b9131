/*
 * Posts the given text as conversation convId's announcement and returns the server's JSON reply
 * unchanged.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun setAnnouncementImpl(convId: String, text: String): JsonObject {
    val body = buildJsonObject { put("text", text) }
    return Api.post("/api/convs/$convId/announcement", body)
}
