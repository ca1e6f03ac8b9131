/*
 * Asks the server to send a verification code for the given scene and target.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun issueCodeImpl(scene: String, target: String): String {
    val body = buildJsonObject {
        put("scene", scene)
        put("target", target)
        // Phone codes also carry the current user's email, or an empty one when no user is loaded.
        if (scene == "phone") {
            val me = Social._me.value
            put("fallback_email", me?.email ?: "")
        }
    }
    val json = Api.post("/api/me/code", body)
    getBooleanField(json, "sent")
    return ""
}
