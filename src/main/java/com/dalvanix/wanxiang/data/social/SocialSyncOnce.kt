/*
 * Pulls one page of events newer than the stored sequence number, applies each to the local store,
 * then saves the highest sequence seen. Messages replace a local copy matched by clientId, or else
 * a failed placeholder near the send time, and text bodies go through E2eeSession.open before
 * saving. Conversation and friend refreshes run at most once, after the loop.
 */
package com.dalvanix.wanxiang.data.social

import com.dalvanix.wanxiang.core.E2eeSession
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** 按 seq 增量拉取事件并写入本地库; 单个事件出错时跳过该事件 */
suspend fun syncOnceImpl() {
    if (!Session.loggedIn) return
    val dao = Social.dao
    // A missing or non-numeric "seq" starts from 0, which pulls from the beginning.
    val since = dao.kvGet("seq")?.toLongOrNull() ?: 0L
    val r = Api.get("/api/sync?since=$since&limit=200")
    val events = r.arr("events")
    var maxSeq = since
    var refreshConvs = false
    var refreshFriends = false
    for (ev in events) {
        runCatching {
            val e = ev.jsonObject
            val seq = e.long("seq")
            // maxSeq is raised before the type switch, so an event that fails later still advances
            // the cursor and is not fetched again.
            if (seq > maxSeq) maxSeq = seq
            val p = e.obj("payload") ?: JsonObject(emptyMap())
            when (e.str("type")) {
                "msg" -> {
                    val m = p.obj("m") ?: return@runCatching
                    val clientId = m.str("clientId")
                    val conv = m.str("conv")
                    val sender = m.str("sender")
                    val type = m.str("type")
                    val rawBody = m.str("body")
                    val sentAt = m.long("at")
                    // For example, sentAt 100000 searches placeholders sent between 40000 and
                    // 160000.
                    if (clientId.isNotBlank()) dao.deleteByClientId(clientId)
                    else
                        dao.findFailedPlaceholder(conv, sender, rawBody, type, sentAt - 60_000, sentAt + 60_000)
                            ?.let { dao.deleteMsgById(it) }
                    val body = if (type == "text" && Social.appCtx != null) E2eeSession.open(Social.appCtx!!, conv, rawBody, sender) else rawBody
                    dao.putMsg(MsgEntity(m.str("id"), conv, sender, type, body, m.obj("extra")?.toString() ?: "", sentAt, m.long("revoked"), 0, clientId, m.str("reply")))
                    refreshConvs = true
                }
                "revoke" -> { dao.markRevokedFull(p.str("msg"), p.long("at")); refreshConvs = true }
                "conv_new", "conv_removed", "friend_ok" -> { refreshConvs = true; refreshFriends = true }
                "read" -> { refreshConvs = true; refreshFriends = true }
                "friend_req" -> refreshFriends = true
                "moment", "like", "comment" -> runCatching { Social.refreshMoments() }
            }
        }
    }
    // This is written even when there are no events, which leaves the cursor at since.
    dao.kvPut(KvEntity("seq", maxSeq.toString()))
    if (refreshConvs) Social.refreshConvs()
    if (refreshFriends) Social.refreshFriends()
    // 读取 hasMore, 结果未使用
    r.bool("hasMore")
}
