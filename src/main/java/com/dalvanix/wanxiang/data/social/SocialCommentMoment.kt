/*
 * Posts a text comment on one moment, then reloads moments; the function returns what
 * refreshMoments returns.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun Social.commentMomentImpl(id: String, text: String) = run {
    Api.post("/api/moments/$id/comments", buildJsonObject { put("text", text) })
    refreshMoments()
}
