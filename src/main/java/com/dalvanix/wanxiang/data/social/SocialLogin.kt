/*
 * Logs in by sending a hashed password, device details and an optional TOTP code, then saves the
 * returned session and current user. After that it starts polling and refreshes all social data.
 */
package com.dalvanix.wanxiang.data.social

import android.os.Build
import com.dalvanix.wanxiang.core.Pwd
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** 登录：derive + Session.save + refreshAll。 */
internal suspend fun loginImpl(account: String, password: String, totp: String): Result<Boolean> {
    Social._busy.value = true
    // Errors from any step reach the caller, and the finally block still clears the busy flag. On
    // success the result is whatever refreshAll returns.
    return try {
        val body =
            buildJsonObject {
                put("account", account)
                put("pw_hash", Pwd.derive(password))
                // A blank stored device id is replaced by the first 24 characters of a fresh
                // random salt.
                put("device_id", Session.deviceId.ifBlank { Pwd.randomSalt().take(24) })
                put("platform", "android")
                put("device_name", Build.MODEL ?: "Android")
                if (totp.isNotBlank()) put("totp_code", totp)
            }
        val data = Api.post("/api/auth/login", body)
        Session.save(
            Social.appCtx!!,
            data.s("token"),
            data.s("deviceId"),
            (data.o("user"))?.s("id") ?: "",
        )
        Social._me.value = UserMe.of(data.o("user"))
        Social.startPoll()
        Social.refreshAll()
    } finally {
        Social._busy.value = false
    }
}
