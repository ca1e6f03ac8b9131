/*
 * Sends a location message optimistically. A pending row (state 1, with id "local-" plus a random
 * clientId) is stored first. The message is then posted to the conversation. If the reply carries
 * "m", the placeholder is swapped for a confirmed row (state 0) with the server's id and time. Any
 * thrown error marks the row failed (state 2) by clientId.
 */
package com.dalvanix.wanxiang.data.social

import java.util.UUID
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object SocialSendLocation {

    suspend fun sendLocationMessage(lat: Double, lng: Double, convId: String, label: String) {
        val clientId = UUID.randomUUID().toString()
        val sendTime = System.currentTimeMillis()
        val senderId = (Social._me.value?.id).orEmpty()
        // The body is "lat,lng", but the marker url uses "lng,lat": for lat 31.2 and lng 121.5,
        // the body is "31.2,121.5" and the url has position=121.5,31.2.
        val body = "$lat,$lng"
        val extra = buildJsonObject {
            put("label", label)
            put("url", "https://uri.amap.com/marker?position=$lng,$lat&name=${label}")
        }
        val msg = MsgEntity(
            id = "local-$clientId",
            convId = convId,
            sender = senderId,
            type = "location",
            body = body,
            extra = extra.toString(),
            state = 1,
            at = sendTime,
            clientId = clientId,
        )
        Social.dao.putMsg(msg)
        runCatching {
            val obj = Api.post("/api/convs/$convId/messages", buildJsonObject {
                put("type", "location")
                put("body", body)
                put("client_msg_id", clientId)
                put("extra", extra)
            })
            // This return exits the whole function; a reply without m marks the row failed (2).
            val msgObj = obj.o("m") ?: run { Social.dao.setState(clientId, 2); return }
            // The confirmed row gets a new id, so the placeholder is first removed by clientId.
            Social.dao.deleteByClientId(clientId)
            Social.dao.putMsg(
                MsgEntity(
                    id = msgObj.s("id"),
                    convId = convId, sender = senderId, type = "location",
                    body = body, extra = extra.toString(),
                    state = 0, at = msgObj.l("at"),
                    clientId = clientId,
                )
            )
        }.onFailure { Social.dao.setState(clientId, 2) }
    }

}
