/*
 * Cancels account deletion, then reloads the current user from the server.
 */
package com.dalvanix.wanxiang.data.social

suspend fun Social.cancelDeleteImpl() {
    Api.post("/api/me/delete/cancel")
    refreshMe()
}
