/*
 * Renders one row of an indexed lazy chat list: it takes the message at index from messages and
 * marks it as typing only when expanded is true, the index equals allMessages.lastIndex and the
 * role is assistant.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dalvanix.wanxiang.data.ChatMessage

/** 聊天列表 itemsIndexed 的单条内容：渲染气泡，最后一条助手消息在生成中时带输入态。 */
internal class ChatItemContent(
    private val messages: List<ChatMessage>,
    private val compact: Boolean,
    private val allMessages: List<ChatMessage>,
    private val expanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val msg = scope.run { messages[index] }
        val typing = expanded.value && index == allMessages.lastIndex && msg.role == "assistant"
        ChatBubble(msg, compact, typing)
    }
}
