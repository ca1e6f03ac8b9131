/*
 * Posts the ids as a member_ids array for one conversation, then reloads the conversation list.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray

suspend fun Social.addMembersImpl(convId: String, ids: List<String>) {
    Api.post("/api/convs/$convId/members", buildJsonObject {
        putJsonArray("member_ids") {
            for (id in ids) add(JsonPrimitive(id))
        }
    })
    // This is skipped if the post throws.
    refreshConvs()
}
