/*
 * Sends the new conversation name by PATCH, then reloads the conversation list so the change
 * shows.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun renameConvImpl(convId: String, name: String) {
    Api.patch("/api/convs/$convId", buildJsonObject { put("name", name) })
    Social.refreshConvs()
}
