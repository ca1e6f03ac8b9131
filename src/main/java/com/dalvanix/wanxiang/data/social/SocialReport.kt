/*
 * Reports a target to the server and returns true on success; any failure is shown as a toast and
 * yields false instead of throwing.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun reportImpl(targetType: String, targetId: String, reason: String): Boolean = runCatching {
    Api.post("/api/report", buildJsonObject { put("targetType", targetType); put("targetId", targetId); put("reason", reason) })
    true
}.onFailure { Social.toast(Social.newApiError(it)) }.isSuccess
