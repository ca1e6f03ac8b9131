/*
 * Posts a moment with its text, image keys, visibility, type and optional video. It then returns
 * the result of refreshing moments, and a failed post reaches the caller.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun postMomentImpl(
    text: String,
    visibility: String,
    type: String,
    video: String,
    imageKeys: List<String>,
): Boolean {
    Api.post(
        "/api/moments",
        buildJsonObject {
            put("text", text)
            put("images", buildJsonArray { imageKeys.forEach { add(JsonPrimitive(it)) } })
            // Any value other than public, friends or private, for example "all", is sent as
            // "friends".
            val vis = if (visibility in listOf("public", "friends", "private")) visibility else "friends"
            put("visibility", vis)
            put("type", type)
            if (video.isNotBlank()) put("video", video)
        },
    )
    return Social.refreshMoments()
}
