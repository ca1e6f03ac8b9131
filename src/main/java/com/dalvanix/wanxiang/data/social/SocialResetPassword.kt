/*
 * Resets a password with an account and its recovery code; the new password is hashed locally
 * before sending, and the recovery code in the reply is returned.
 */
package com.dalvanix.wanxiang.data.social

import com.dalvanix.wanxiang.core.Pwd
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun resetPasswordImpl(account: String, code: String, password: String): String? {
    val res = Api.post("/api/auth/reset", buildJsonObject {
        put("account", account); put("recovery_code", code); put("new_pw_hash", Pwd.derive(password))
    })
    return res.s("recoveryCode")
}
