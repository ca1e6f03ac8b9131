/*
 * Creates a conversation with one friend through Social.createConv, then passes its result and a
 * display name to onComplete.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.FriendEntity
import com.dalvanix.wanxiang.data.social.Social

class FriendConversationSuspend(
    private val friend: FriendEntity,
    private val onComplete: (String, String) -> Unit
) {
    // Failures are caught and ignored
    suspend fun run() {
        runCatching {
            val pt = Social.createConv(listOf(friend.id), false)
            // A blank or whitespace-only remark falls back to the nickname.
            onComplete(pt, friend.remark.takeIf { it.isNotBlank() } ?: friend.nickname)
        }
    }
}
