/*
 * Sends a message edit to the server and writes the new body to the stored copy, marked as edited
 * with a timestamp, then reports whether the server call succeeded.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun editMessageImpl(msgId: String, newBody: String): Boolean {
    val r = runCatching {
        Api.post("/api/messages/$msgId/edit",
            buildJsonObject { put("body", newBody) }) as JsonObject
    }
    // The local copy is updated whether or not the server accepted the edit.
    Social.dao.msgById(msgId)?.let { m ->
        Social.dao.putMsg(m.copy(body = newBody, extra = Social.extraWith(m.extra) {
            put("edited", true); put("editedAt", System.currentTimeMillis())
        }))
    }
    // Failures are shown as a toast rather than thrown, so callers learn of them only through the
    // Boolean.
    if (r.isFailure) Social.toast(Social.newApiError(r.exceptionOrNull()!!))
    return r.isSuccess
}
