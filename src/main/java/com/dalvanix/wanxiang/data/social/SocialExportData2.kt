/*
 * Fetches the user's exported data and returns the JSON object as a string.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject

suspend fun exportDataImpl(): String = (Api.get("/api/export") as JsonObject).toString()
