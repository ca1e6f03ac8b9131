/*
 * Fetches the account's device list and keeps only entries that parse as JSON objects, silently
 * dropping any others.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

suspend fun devicesImpl(): List<JsonObject> =
    ((Api.get("/api/me/devices") as JsonObject).arr("devices"))
        .mapNotNull { runCatching { it.jsonObject }.getOrNull() }
