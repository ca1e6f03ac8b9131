/*
 * Sends all given privacy flags in one profile patch and stores the returned user as the current
 * user.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun updatePrivacyImpl(changes: Map<String, Boolean>) {
    val body = buildJsonObject { for ((k, v) in changes) put(k, v) }
    Social._me.value = UserMe.of(Api.patch("/api/me", body).getJsonObjectField("user"))
}
