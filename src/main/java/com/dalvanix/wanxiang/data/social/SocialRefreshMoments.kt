/*
 * Fetches one moments page of up to 20 items on the IO dispatcher. It flattens likes and comments
 * into display strings and flags whether the current user liked each post. The page is then
 * written to the dao, and the next cursor is saved under the key "moment_cursor". The Boolean
 * result tells the caller whether another page can be requested.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonObject
import java.net.URLEncoder

/** 朋友圈一页：cursor 为空时刷新头页(替换)，否则追加该游标页；返回是否还有下一页 */
internal suspend fun refreshMomentsImpl(cursor: String): Boolean = withContext(Dispatchers.IO) {
    // A blank or whitespace-only cursor means the head page. Other cursors are URL-encoded, so "a
    // b" becomes "a+b".
    val path = if (cursor.isBlank()) "/api/moments?limit=20"
    else "/api/moments?cursor=" + URLEncoder.encode(cursor, "UTF-8") + "&limit=20"
    val r = Api.get(path)
    val me = Social._me.value?.id.orEmpty()
    val page = r.arr("moments").mapNotNull { m0 ->
        // 非对象条目直接跳过，不拖累整页
        val m = runCatching { m0.jsonObject }.getOrNull() ?: return@mapNotNull null
        val user = m.obj("user")
        val likes = m.arr("likes")
        val comments = m.arr("comments")
        MomentEntity(
            m.str("id"), user?.str("id").orEmpty(), user?.str("nickname").orEmpty(),
            user?.str("avatar").orEmpty(), m.str("text"), m.arr("images").toString(), m.lng("at"),
            likes.joinToString("、") { runCatching { it.jsonObject }.getOrNull()?.str("nickname") ?: "" },
            comments.joinToString("\n") { el ->
                val c = runCatching { el.jsonObject }.getOrNull()
                "${c?.obj("user")?.str("nickname").orEmpty()}：${c?.str("text").orEmpty()}"
            },
            likes.any { runCatching { it.jsonObject }.getOrNull()?.str("id") == me },
            m.str("visibility").ifBlank { "friends" },
            m.str("type").ifBlank { "text" },
            m.str("video"),
        )
    }
    // A head refresh always replaces the stored list, even with an empty page. A later page is
    // written only when it holds items.
    if (cursor.isBlank()) Social.dao.replaceMoments(page) else if (page.isNotEmpty()) Social.dao.putMoments(page)
    // 优先 nextCursor，缺失时回退 cursor
    val next = r.str("nextCursor").ifBlank { r.str("cursor") }
    // A blank cursor is still stored, and the function then returns false, marking the end of the
    // feed.
    Social.dao.kvPut(KvEntity("moment_cursor", next))
    next.isNotBlank()
}
