package com.dalvanix.wanxiang.data.social

import com.dalvanix.wanxiang.core.Pwd
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun Social.changePasswordImpl(oldPw: String, newPw: String): String {
    val resp = Api.post("/api/me/password", buildJsonObject {
        // Both passwords are sent only as Pwd.derive hashes.
        put("old_pw_hash", Pwd.derive(oldPw))
        put("new_pw_hash", Pwd.derive(newPw)) })

    // A new session token, when the server issues one, replaces the stored one.
    runCatching { resp.s("token") }.getOrNull()?.takeIf { it.isNotEmpty() }
        ?.let { appCtx?.let { ctx -> Session.save(ctx, it, Session.deviceId, Session.userId) } }
    // Unlike token, this read is unguarded, so a missing recoveryCode throws.
    return resp.s("recoveryCode")
}
