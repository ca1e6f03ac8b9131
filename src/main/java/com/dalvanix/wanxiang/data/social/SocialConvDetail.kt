/*
 * Fetches one conversation's details from the server as raw JSON.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject

suspend fun Social.convDetailImpl(convId: String): JsonObject =
    Api.get("/api/convs/$convId")
