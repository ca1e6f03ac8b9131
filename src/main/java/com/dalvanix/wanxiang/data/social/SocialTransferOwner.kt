/*
 * Patches the conversation's owner to uid, then reloads the conversation list so local state shows
 * the change.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun transferOwnerImpl(convId: String, uid: String) {
    val body = buildJsonObject { put("owner_id", uid) }
    Api.patch("/api/convs/$convId", body)
    Social.refreshConvs()
}
