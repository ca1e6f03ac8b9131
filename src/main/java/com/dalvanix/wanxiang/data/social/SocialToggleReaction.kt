/*
 * Adds or removes the current user's emoji reaction on a message through the server and mirrors
 * the change in the stored message's reactions, returning whether the request succeeded and
 * showing a toast on failure.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

suspend fun toggleReactionImpl(msgId: String, emoji: String, on: Boolean): Boolean {
    // Captures any request failure so the local update below still runs.
    val result = runCatching {
        if (on) Api.post("/api/messages/$msgId/reaction", buildJsonObject { put("emoji", emoji) })
        else Api.delete("/api/messages/$msgId/reaction", buildJsonObject { put("emoji", emoji) })
    }
    // The stored message is updated locally whether or not the request succeeded.
    val entity = Social.dao.msgById(msgId)
    if (entity != null) {
        val reactions = Social.parseExtra(entity.extra).getJsonObjectField("reactions") ?: JsonObject(emptyMap())
        val users = reactions.getJsonArrayField(emoji)
            .mapNotNull { runCatching { it.jsonPrimitive.content }.getOrNull() }
            .toMutableList()
        val myId = Social._me.value?.id ?: ""
        if (on) {
            // Blank ids and duplicates are skipped, so each user appears at most once per emoji.
            if (!myId.isBlank() && !users.contains(myId)) users.add(myId)
        } else {
            users.remove(myId)
        }
        // Keeps every other emoji as is and drops this emoji once its list is empty, e.g. removing
        // the only id in ["u1"] deletes the key.
        val next = buildJsonObject {
            for ((key, value) in reactions) if (key != emoji) put(key, value)
            if (users.isNotEmpty()) put(emoji, buildJsonArray { for (id in users) add(JsonPrimitive(id)) })
        }
        Social.dao.putMsg(entity.copy(extra = Social.extraWith(entity.extra) { put("reactions", next) }))
    }
    result.onFailure { Social.toast(Social.newApiError(it)) }
    return result.isSuccess
}
