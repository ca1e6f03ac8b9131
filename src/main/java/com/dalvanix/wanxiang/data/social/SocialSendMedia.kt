/*
 * Sends an image, file or audio message the same optimistic way. A pending row with an empty body
 * is stored, the bytes are uploaded, and the upload's "key" is posted as the message body. If the
 * reply has "m", the pending row is replaced by a confirmed one whose body is that key. An upload
 * or post failure marks the row state 2.
 */
package com.dalvanix.wanxiang.data.social

import java.util.UUID
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun sendMediaImpl(extra: JsonObject, convId: String, type: String, bytes: ByteArray, mime: String, filename: String) {
    val clientId = UUID.randomUUID().toString()
    val sendTime = System.currentTimeMillis()
    val senderId = (Social._me.value?.id).orEmpty()
    val extraStr = extra.toString()
    val msg = MsgEntity(
        id = "local-$clientId",
        convId = convId,
        sender = senderId,
        type = type,
        body = "",
        extra = extraStr,
        state = 1,
        at = sendTime,
        clientId = clientId,
    )
    Social.dao.putMsg(msg)
    runCatching {
        // Only type "audio" uploads as "audio"; any other type, such as an image, uploads as
        // "file".
        val uploadType = if (type == "audio") "audio" else "file"
        val up = Api.upload(bytes, mime, uploadType, filename)
        val ossKey = up.s("key")
        val obj = Api.post("/api/convs/$convId/messages", buildJsonObject {
            put("type", type)
            put("body", ossKey)
            put("client_msg_id", clientId)
            put("extra", JsonObject(extra))
        })
        // This return exits sendMediaMessage itself; a reply without m marks the row failed (2).
        val m = obj.o("m") ?: run { Social.dao.setState(clientId, 2); return }
        Social.dao.deleteByClientId(clientId)
        Social.dao.putMsg(
            MsgEntity(
                id = m.s("id"), convId = convId, sender = senderId,
                type = type, body = ossKey, extra = extraStr,
                state = 0, at = m.l("at"), clientId = clientId,
            )
        )
    }.onFailure { Social.dao.setState(clientId, 2) }
}
