/*
 * Favorites or unfavorites a moment with POST or DELETE on the same path and returns the server's
 * JSON reply.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject

suspend fun favoriteMomentImpl(on: Boolean, id: String): JsonObject {
    val r = if (on) Api.post("/api/moments/$id/favorite") as JsonObject
    else Api.delete("/api/moments/$id/favorite") as JsonObject
    return r
}
