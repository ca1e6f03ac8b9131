/*
 * Holds one chat bubble's message and header and footer switches; when Compose invokes it with a
 * composer, it runs showChatBubble again with the saved flags updated.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.dalvanix.wanxiang.data.ChatMessage

class ChatMessageRecomposer(
    val message: ChatMessage,
    val showHeader: Boolean,
    val showFooter: Boolean,
    val changedFlags: Int
) : (Composer, Int) -> Unit {
    // Restarts the chat bubble with the force-recompose bit set
    override fun invoke(composer: Composer, changed: Int) {
        showChatBubble(message, showHeader, showFooter, composer, updateChangedFlags(changedFlags or 1))
    }
}
