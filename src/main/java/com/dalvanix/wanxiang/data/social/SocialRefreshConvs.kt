/*
 * Pulls the conversation list on the IO dispatcher and rebuilds every row for replaceConvs. Each
 * row takes its server fields, a peer chosen from the members array, and the raw members JSON. It
 * also reads the stored row first, so local-only settings survive the overwrite.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject

/** 会话列表（id/type/name/lastAt/lastMsg/unread/muted/pinned/对端成员），覆盖同步。 */
internal suspend fun refreshConvsImpl() {
    withContext(Dispatchers.IO) {
        val r = Api.get("/api/convs")
        Social.dao.replaceConvs(
            r.arr("convs").map { c ->
                val o = c.jsonObject
                val mm = o.arr("members")
                // 对端：第一个不是当前用户的成员
                val peer = mm.firstOrNull { it.jsonObject.str("id") != Social._me.value?.id }?.jsonObject
                // pinnedMsg、免打扰、置顶只记在本机，replaceConvs 整行替换前沿用本地已有值
                val local = Social.dao.convOnce(o.str("id"))
                val pinnedMsg = local?.pinnedMsg.orEmpty()
                // Whenever a stored row exists, its muted and pinned values win over the server's.
                // Server values only seed conversations not yet stored.
                ConvEntity(
                    o.str("id"), o.str("type"), o.str("name"), o.str("avatar"),
                    o.lng("lastAt"), o.str("lastMsg"), o.int("unread"),
                    local?.muted ?: o.bool("muted"), local?.pinned ?: o.bool("pinned"),
                    peer?.str("id").orEmpty(),
                    peer?.str("nickname").orEmpty(),
                    peer?.str("avatar").orEmpty(),
                    mm.toString(),
                    pinnedMsg,
                )
            },
        )
    }
}
