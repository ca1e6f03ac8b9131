/*
 * Scrolls to a pending jump target and highlights it through readState, or keeps the view pinned
 * to the newest message, then marks the conversation read.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 滚动到跳转目标 + 标记已读（包含进入时拉到最新与跳转高亮） */
internal suspend fun scrollAndMarkRead(
    scope: kotlinx.coroutines.CoroutineScope,
    listState: androidx.compose.foundation.lazy.LazyListState,
    messagesState: androidx.compose.runtime.State<List<MsgEntity>>,
    readState: MutableState<String?>,
    conversationId: String,
) {
    var scheduledClear = false
    // If the pending id is not among the loaded messages, both pending fields stay set for a later
    // call.
    ComparatorUtils.pendingMessageId?.let { id ->
        messagesState.value.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { index ->
            ComparatorUtils.pendingMessageId = null
            ComparatorUtils.pendingConvId = null
            listState.scrollToItem(index)
            readState.value = id
            scheduledClear = true
            // Clears the highlight after two seconds, but only if no newer target has replaced it.
            scope.launch {
                delay(2_000)
                if (readState.value == id) readState.value = null
            }
        }
    }
    if (!scheduledClear && messagesState.value.isNotEmpty()) {
        val isNearBottom = listState.layoutInfo.let { info ->
            val lastVisibleIndex = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            // With 50 items, a last visible index of 47 counts as near the bottom; 46 does not.
            lastVisibleIndex >= info.totalItemsCount - 3
        }
        if (isNearBottom) listState.scrollToItem(messagesState.value.size - 1)
    }
    // runCatching swallows markRead failures so they do not escape this coroutine.
    runCatching { Social.markRead(conversationId) }
}
