/*
 * Holds a conversation id and two caller-owned flags, so a coroutine can refresh that conversation
 * with a single suspend call to ConversationLoader().
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CancellationException

class ConversationLoader(
    private val conversationId: String,
    private val loadingState: MutableState<Boolean?>,
    private val errorState: MutableState<Boolean?>,
) {
    suspend operator fun invoke() {
        loadConversation(conversationId, loadingState, errorState)
    }
}

/** 拉取会话最新一页消息；加载中与失败各有标志。 */
private suspend fun loadConversation(convId: String, loading: MutableState<Boolean?>, error: MutableState<Boolean?>) {
    loading.value = true
    error.value = false
    try {
        Social.loadMessages(convId)
    } catch (e: Throwable) {
        // Cancellation is rethrown instead of being flagged as an error, and the finally block
        // still resets loading either way.
        if (e is CancellationException) throw e
        error.value = true
    } finally {
        loading.value = false
    }
}
