/*
 * Registers a new account: it hashes the password, posts profile and device details, then stores
 * the returned session, publishes the user and starts polling. The busy flag stays raised for the
 * whole call and is cleared in finally, even when a step throws.
 */
package com.dalvanix.wanxiang.data.social

import android.os.Build
import com.dalvanix.wanxiang.core.Pwd
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun registerImpl(
    password: String,
    phone: String?,
    email: String?,
    nickname: String,
    invite: String,
): String? {
    Social._busy.value = true
    try {
        val pwHash = Pwd.derive(password)
        val body = buildJsonObject {
            put("phone", phone)
            put("email", email)
            put("nickname", nickname)
            put("pw_hash", pwHash)
            put("pw_salt", "c1")
            put("invite", invite)
            // Without a stored device id, a random one is sent instead
            put("device_id", Session.deviceId.ifBlank { Pwd.randomSalt().take(24) })
            put("platform", "android")
            put("device_name", Build.MODEL ?: "Android")
        }
        val res = Api.post("/api/auth/register", body)
        // The session is saved before the user is published and polling starts; a missing user id
        // is stored as an empty string.
        Session.save(Social.appCtx!!, res.s("token"), res.s("deviceId"), res.o("user")?.s("id") ?: "")
        Social._me.value = UserMe.of(res.o("user"))
        Social.startPoll()
        // Hands back the recovery code from the reply, or null.
        return res.s("recoveryCode")
    } finally {
        Social._busy.value = false
    }
}
