/*
 * Fetches pending friend requests and returns them as a pair, incoming first, outgoing second.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

suspend fun friendRequestsImpl(): Pair<List<JsonObject>, List<JsonObject>> {
    val result = Api.get("/api/friends/requests")
    // Each array element must be a JSON object, or jsonObject throws.
    val incoming = getJsonArrayField(result, "incoming").map { it.jsonObject }
    val outgoing = getJsonArrayField(result, "outgoing").map { it.jsonObject }
    return Pair(incoming, outgoing)
}
