/*
 * Pins or unpins a message on the server, then updates the local conversation's pinned summary
 * whether or not the request succeeded. A failure only shows a toast.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun pinMessageImpl(convId: String, on: Boolean, m: MsgEntity): Boolean {
    val r = runCatching {
        if (on) {
            Api.post("/api/convs/$convId/pin", buildJsonObject { put("messageId", m.id) })
        } else {
            Api.delete("/api/convs/$convId/pin")
        }
    }
    // 本地会话记录置顶消息摘要，取消置顶时清空
    (Social.dao.convOnce(convId))?.let { c ->
        val extra = if (on) {
            buildJsonObject {
                put("id", m.id)
                // The stored body is cut to 80 characters, so a 200-character message keeps only
                // its first 80.
                put("body", m.body.take(80))
                put("sender", m.sender)
                put("type", m.type)
            }.toString()
        } else {
            ""
        }
        Social.dao.putConv(c.copy(pinnedMsg = extra))
    }
    r.fold({}, { Social.toast(Social.newApiError(it)) })
    return r.isSuccess
}
