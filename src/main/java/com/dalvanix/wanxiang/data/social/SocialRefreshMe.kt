/*
 * Loads the current user profile on the IO dispatcher into Social._me, where other refreshes read
 * its id.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** GET /api/me：刷新当前用户资料。 */
internal suspend fun refreshMeImpl() {
    withContext(Dispatchers.IO) {
        val r = Api.get("/api/me")
        Social._me.value = UserMe.of(r.obj("user"))
    }
}
