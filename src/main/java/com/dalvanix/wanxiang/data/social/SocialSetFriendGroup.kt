/*
 * Saves a friend's remark and group name on the server, then reloads the friend list, but only if
 * the patch did not throw.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun setFriendGroupImpl(uid: String, remark: String, group: String) {
    val body = buildJsonObject { put("remark", remark); put("group_name", group) }
    Api.patch("/api/friends/$uid", body)
    Social.refreshFriends()
}
