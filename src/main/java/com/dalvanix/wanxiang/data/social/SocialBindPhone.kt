/*
 * Binds a phone number with its code, derived password hash and recovery code, then stores the
 * reply's user as the current user.
 */
package com.dalvanix.wanxiang.data.social

import com.dalvanix.wanxiang.core.Pwd
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun Social.bindPhoneImpl(phone: String, code: String, password: String, recovery: String) {
    val resp = Api.post("/api/me/phone", buildJsonObject {
        put("phone", phone); put("code", code)
        put("pw_hash", Pwd.derive(password)); put("recovery_code", recovery) })
    _me.value = UserMe.of(resp.o("user"))
}
