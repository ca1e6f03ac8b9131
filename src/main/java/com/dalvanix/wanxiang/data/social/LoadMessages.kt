/*
 * Loads one page of up to 30 messages for a conversation, stores them locally and reports whether
 * older messages remain.
 */
package com.dalvanix.wanxiang.data.social

import com.dalvanix.wanxiang.core.E2eeSession
import kotlinx.serialization.json.jsonObject

suspend fun loadMessagesImpl(before: Long, convId: String): Boolean {
    // A positive before value pages back from that point; zero or less fetches the latest page.
    val path = if (before > 0) {
        "/api/convs/$convId/messages?before=$before&limit=30"
    } else {
        "/api/convs/$convId/messages?limit=30"
    }
    val result = Api.get(path)
    val rows = getJsonArrayField(result, "messages").map { jsonElement ->
        val m = jsonElement.jsonObject
        // This conv value comes from each message and shadows the parameter; it also picks the
        // session used to decrypt the body.
        val convId = getStringField(m, "conv")
        val senderId = getStringField(m, "sender")
        val type = getStringField(m, "type")
        val rawBody = getStringField(m, "body")
        // Text bodies arrive encrypted; they are only opened once an app context is set.
        val body = if (type == "text" && Social.appCtx != null) {
            E2eeSession.open(Social.appCtx!!, convId, rawBody, senderId)
        } else {
            rawBody
        }
        MsgEntity(
            id = getStringField(m, "id"),
            convId = convId,
            sender = senderId,
            type = type,
            body = body,
            extra = getJsonObjectField(m, "extra")?.toString() ?: "",
            at = getLongField(m, "at"),
            revoked = getLongField(m, "revoked"),
            0,
            replyTo = getStringField(m, "reply")
        )
    }
    // Storing is skipped when the page is empty.
    if (rows.isNotEmpty()) Social.dao.putMsgs(rows)
    return getBooleanField(result, "hasMore")
}
