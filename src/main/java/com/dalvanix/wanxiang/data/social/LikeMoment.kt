/*
 * Likes a moment, then returns the result of reloading moments.
 */
package com.dalvanix.wanxiang.data.social

suspend fun likeMomentImpl(id: String): Boolean {
    Api.post("/api/moments/$id/like")
    return Social.refreshMoments()
}
