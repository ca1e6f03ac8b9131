/*
 * Resends a stored message under its original client id: marks it state 1, posts it, and on
 * success replaces the local row with one carrying the server id and time at state 0; any failure
 * sets state 2 and returns false.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** 重发：以原 client_msg_id 重新发起；成功 → 换真实 m 入库（保留 client_msg_id）；失败 → 标 failed。 */
suspend fun retryImpl(clientId: String, convId: String): Boolean {
    val m = Social.dao.byClientId(clientId) ?: return false
    // A blank image body means no uploaded key exists, so it fails without posting.
    if (m.type == "image" && m.body.isBlank()) { Social.dao.setState(clientId, 2); return false } //没拿到 key
    Social.dao.setState(clientId, 1)
    return try {
        val o = Api.post("/api/convs/$convId/messages", buildJsonObject {
            put("type", m.type); put("body", m.body); put("client_msg_id", clientId)
            if (!m.replyTo.isBlank()) put("reply_to", m.replyTo)
            // Unparseable extra JSON is skipped rather than failing the resend.
            if (!m.extra.isBlank()) runCatching { put("extra", Json.parseToJsonElement(m.extra)) }
        })
        val mm = o.o("m") ?: run { Social.dao.setState(clientId, 2); return false }
        Social.dao.deleteByClientId(clientId)
        Social.dao.putMsg(m.copy(id = mm.s("id"), at = mm.l("at"), state = 0))
        true
    } catch (_: Throwable) { Social.dao.setState(clientId, 2); false }
}
