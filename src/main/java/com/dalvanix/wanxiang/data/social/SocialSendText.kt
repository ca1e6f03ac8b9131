/*
 * Sends a text message. A pending row holding the plaintext is stored, and the body is sealed with
 * E2eeSession when an app context is set. The result is posted with optional reply and mention
 * fields. If the reply has "m", the placeholder is swapped for a confirmed row under the server
 * id. A missing "m" or any thrown error, including one from sealing, leaves the row in state 2.
 */
package com.dalvanix.wanxiang.data.social

import com.dalvanix.wanxiang.core.E2eeSession
import java.util.UUID
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun sendTextImpl(mentions: List<String>, convId: String, text: String, replyTo: String) {
    val clientId = UUID.randomUUID().toString()
    val sendTime = System.currentTimeMillis()
    val senderId = (Social._me.value?.id).orEmpty()
    // No mentions means no extra is sent and the row's extra is stored as an empty string.
    val extra = if (mentions.isEmpty()) null else buildJsonObject {
        // For mentions ["u1","u2"] this gives {"mentions":["u1","u2"]}.
        put("mentions", buildJsonArray { mentions.forEach { add(kotlinx.serialization.json.JsonPrimitive(it)) } })
    }
    val msg = MsgEntity(
        id = "local-$clientId",
        convId = convId,
        sender = senderId,
        type = "text",
        body = text,
        extra = extra?.toString().orEmpty(),
        replyTo = replyTo,
        state = 1,
        at = sendTime,
        clientId = clientId,
    )
    Social.dao.putMsg(msg)
    runCatching {
        // 有应用上下文时先用 E2EE 会话加密正文再发送，否则发送明文
        val wire = if (Social.appCtx != null) E2eeSession.seal(Social.appCtx!!, convId, text, senderId) else text
        val obj = Api.post("/api/convs/$convId/messages", buildJsonObject {
            put("type", "text")
            put("body", wire)
            put("client_msg_id", clientId)
            // reply_to is sent only when non-blank, but both stored rows keep replyTo as given,
            // blank included.
            if (replyTo.isNotBlank()) put("reply_to", replyTo)
            if (extra != null) put("extra", extra)
        })
        // This return exits sendTextMessage itself; a reply without m marks the row failed (2).
        val m = obj.o("m") ?: run { Social.dao.setState(clientId, 2); return }
        val serverId = m.s("id")
        Social.dao.deleteByClientId(clientId)
        Social.dao.putMsg(
            MsgEntity(
                id = serverId, convId = convId, sender = senderId, type = "text",
                body = text, extra = extra?.toString().orEmpty(), replyTo = replyTo,
                state = 0, at = m.l("at"), clientId = clientId,
            )
        )
    }.onFailure {
        Social.dao.setState(clientId, 2)
    }
}
