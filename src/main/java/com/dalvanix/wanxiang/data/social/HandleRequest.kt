/*
 * Accepts or rejects a friend request, then returns the result of a full social refresh.
 */
package com.dalvanix.wanxiang.data.social

suspend fun handleRequestImpl(id: String, accept: Boolean): Result<Boolean> {
    val action = if (accept) "accept" else "reject"
    Api.post("/api/friends/requests/$id/$action")
    return Social.refreshAll()
}
