/*
 * Builds a profile patch that holds only the non-null fields, so null ones are left out, then
 * stores the returned user as the current user.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun updateProfileImpl(nickname: String?, bio: String?, avatar: String?) {
    val body = buildJsonObject {
        if (nickname != null) put("nickname", nickname)
        if (bio != null) put("bio", bio)
        if (avatar != null) put("avatar_key", avatar)
    }
    Social._me.value = UserMe.of(Api.patch("/api/me", body).getJsonObjectField("user"))
}
