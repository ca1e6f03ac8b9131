/*
 * Deletes a moment by id on the server, then refreshes the cached moments.
 */
package com.dalvanix.wanxiang.data.social

suspend fun deleteMomentImpl(id: String) = run {
    Api.delete("/api/moments/$id")
    Social.refreshMoments()
}
