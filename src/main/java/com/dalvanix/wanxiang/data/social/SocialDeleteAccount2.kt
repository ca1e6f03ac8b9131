/*
 * Deletes the signed-in account on the server, then stops polling, clears the session and local
 * social data, and returns the server's purge time.
 */
package com.dalvanix.wanxiang.data.social

import com.dalvanix.wanxiang.core.Pwd
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun deleteAccountImpl(password: String): Long {
    val obj = buildJsonObject {
        put("pw_hash", Pwd.derive(password))
        put("confirm", Social._me.value?.wxid ?: "")
    }
    val r = Api.delete("/api/me", obj) as JsonObject
    val purgeAt = r.lng("purgeAt")
    // Local teardown starts only after the delete call has returned a JSON object.
    Social.stopPoll()
    Session.clear(Social.appCtx!!)
    Social._me.value = null
    Social.wipeLocalSocial()
    return purgeAt
}
