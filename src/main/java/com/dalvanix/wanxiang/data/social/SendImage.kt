/*
 * Sends an image optimistically: inserts a local placeholder under a fresh client id at state 1,
 * uploads the bytes, posts the returned key as the message body, then swaps in the server-backed
 * row at state 0; any failure leaves the placeholder at state 2.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.UUID

/** 发图：① 乐观插入 image 行（sending）；② 上传；③ 发 image 消息（key 进 body）；④ 换真实 m。失败 → failed。 */
suspend fun sendImageImpl(convId: String, bytes: ByteArray, mime: String) {
    val cid = UUID.randomUUID().toString(); val now = System.currentTimeMillis(); val myId = Social._me.value?.id ?: ""
    // The body stays empty until upload, so retryImpl fails such rows without resending.
    Social.dao.putMsg(MsgEntity("local-$cid", convId, myId, "image", "", at = now, state = 1, clientId = cid))
    try {
        val up = Api.upload(bytes, mime)
        val key = up.s("key")
        val o = Api.post("/api/convs/$convId/messages", buildJsonObject {
            put("type","image"); put("body", key); put("client_msg_id", cid)
        })
        val m = o.o("m") ?: run { Social.dao.setState(cid, 2); return }
        Social.dao.deleteByClientId(cid)
        Social.dao.putMsg(MsgEntity(m.s("id"), convId, myId, "image", key, at = m.l("at"), state = 0, clientId = cid))
    } catch (_: Throwable) { Social.dao.setState(cid, 2) } //图片发送失败（上传/发消息失败都算）
}
