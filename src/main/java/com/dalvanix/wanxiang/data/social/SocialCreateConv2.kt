/*
 * Creates a single or group conversation on the server with a name and member ids, refreshes the
 * cached conversation list, and returns the new conversation's id.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun createConvImpl(group: Boolean, name: String, peerIds: List<String>): String {
    val obj = buildJsonObject {
        put("type", if (group) "group" else "single")
        put("name", name)
        put("member_ids", buildJsonArray { peerIds.forEach { add(JsonPrimitive(it)) } })
    }
    val conv = (Api.post("/api/convs", obj) as JsonObject)
    // A failed post or cast throws before this point, so the list refresh happens only after a
    // successful create.
    Social.refreshConvs()
    return conv.str("id")
}
