package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.FriendEntity

/**
 * Selects [friend] as the chat target and clears the pending chat. Mode 0
 * stores the entity itself; any other mode stores a ("user", id) pair.
 */
class SelectChatAction(
    private val friend: FriendEntity,
    private val selectedChat: MutableState<Any?>,
    private val pendingChat: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Both branches clear the pending chat. They differ only in whether the selection holds
        // the entity or a ("user", id) pair.
        when (mode) {
            0 -> {
                selectedChat.value = friend
                pendingChat.value = null
            }
            else -> {
                val id = friend.id
                selectedChat.value = Pair("user", id)
                pendingChat.value = null
            }
        }
    }
}
