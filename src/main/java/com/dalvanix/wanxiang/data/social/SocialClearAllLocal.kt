/*
 * Erases local social data, the saved session and the cached user.
 */
package com.dalvanix.wanxiang.data.social

suspend fun Social.clearAllLocal() {
    // A throw stops the remaining steps silently.
    runCatching {
        if (dbRef == null) appCtx?.let { dbRef = SocialDb.get(it) }
        wipeLocalSocial()
        appCtx?.let { Session.clear(it) }
        _me.value = null
    }
}
