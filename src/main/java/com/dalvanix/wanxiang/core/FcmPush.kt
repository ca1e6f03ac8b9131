/*
 * Turns an FCM data map into a Target with empty strings for missing keys, and posts the
 * registration token to /api/me/fcm off the main thread.
 */
package com.dalvanix.wanxiang.core

import com.dalvanix.wanxiang.data.social.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * FCM 推送客户端：解析推送数据载荷，并把 token 上报后端。
 */
object FcmPush {

    /** 推送数据载荷解析后的目标（open：深链 key；conv：可选会话定位）。 */
    data class Target(val open: String, val conv: String = "")

    /** 把推送 data Map 解析成目标（纯函数，便于测试）。 */
    fun parseData(data: Map<String, String>): Target =
        Target(open = data["open"].orEmpty(), conv = data["conv"].orEmpty())

    /**
     * 把 FCM registration token 上报后端；token 为空白时跳过，上报失败被忽略。
     */
    suspend fun report(token: String) {
        /**
         * A blank token is never sent.
         */
        if (token.isBlank()) return
        withContext(Dispatchers.IO) {
            // Any exception from the post is discarded, so the caller cannot tell whether the
            // upload succeeded.
            runCatching {
                Api.post("/api/me/fcm", buildJsonObject { put("fcm_token", token) })
            }
        }
    }
}
