/*
 * Sends a friend request to toId with a message; returns true on success and false if anything
 * throws.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun Social.addFriendImpl(toId: String, message: String): Boolean =
    runCatching {
        Api.post("/api/friends/request", buildJsonObject {
            put("to_id", toId); put("message", message) })
        true
    }.getOrDefault(false)
