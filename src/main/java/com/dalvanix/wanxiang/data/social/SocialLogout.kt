/*
 * Stops polling, attempts a server logout, then clears the session, the current user and local
 * social data.
 */
package com.dalvanix.wanxiang.data.social

/** 登出。 */
internal suspend fun logoutImpl() {
    Social.stopPoll()
    // best-effort；失败时静默忽略
    runCatching { Api.post("/api/auth/logout") }
    Session.clear(Social.appCtx!!)
    Social._me.value = null
    Social.wipeLocalSocial()
}
