package com.dalvanix.wanxiang.data.social

suspend fun handleRequest(id: String, accept: Boolean): Result<Unit> {
    val action = if (accept) "accept" else "reject"
    Api.post("/api/friends/requests/$id/$action")
    // The result comes only from the refresh; the post's response is never inspected.
    return Social.refreshAll()
}
