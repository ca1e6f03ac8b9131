/*
 * Binds an email using its code and the derived password hash, then caches the returned user as
 * the current user.
 */
package com.dalvanix.wanxiang.data.social

import com.dalvanix.wanxiang.core.Pwd
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun Social.bindEmailImpl(email: String, code: String, password: String) {
    val resp = Api.post("/api/me/email", buildJsonObject {
        put("email", email); put("code", code); put("pw_hash", Pwd.derive(password)) })
    _me.value = UserMe.of(resp.o("user"))
}
