/*
 * Leaves a conversation on the server, deletes its local copy, then refreshes conversations.
 */
package com.dalvanix.wanxiang.data.social

suspend fun leaveConvImpl(convId: String) {
    val me = Social._me.value
    Api.delete("/api/convs/$convId/members/${me?.id ?: ""}")
    Social.dao.deleteConv(convId)
    Social.refreshConvs()
}
