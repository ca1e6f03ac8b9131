/*
 * Deletes a member from a conversation on the server, then reloads the conversation list.
 */
package com.dalvanix.wanxiang.data.social

internal suspend fun removeMemberImpl(convId: String, uid: String) {
    Api.delete("/api/convs/$convId/members/$uid")
    Social.refreshConvs()
}
