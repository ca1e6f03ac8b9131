/*
 * Turns a set of chat-screen states into a no-argument function value, so it can be passed
 * wherever a `() -> Unit` click callback is expected. Each call hands resetChatState the state
 * holders themselves, not their current values.
 */
package app.social.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ui.actions.SkipLoginAction
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler that passes all captured chat-screen states, the context,
 * the refresh action and the coroutine scope on to [resetChatState].
 */
class ResetChatStateAction(
    private val messages: MutableState<Any?>,
    private val inputText: MutableState<String>,
    private val showEmojiPicker: MutableState<Boolean>,
    private val showMoreMenu: MutableState<Boolean>,
    private val replyTo: MutableState<Any?>,
    private val mentions: MutableState<Any?>,
    private val attachments: MutableState<Any?>,
    private val loading: MutableState<Boolean>,
    private val pendingImage: MutableState<Any?>,
    private val editingMessage: MutableState<Any?>,
    private val selectedChat: MutableState<Any?>,
    private val context: Context,
    private val onRefresh: SkipLoginAction,
    private val scope: CoroutineScope,
    private val uiState: MutableState<Any?>,
) : () -> Unit {
    /**
     * The argument order must match resetChatState's parameters exactly. Nine of them share the
     * type MutableState<Any?>, so swapping two would still compile.
     */
    override fun invoke() {
        // The trailing argument is always null from this action. No constructor value feeds it.
        resetChatState(
            messages,
            inputText,
            showEmojiPicker,
            showMoreMenu,
            replyTo,
            mentions,
            attachments,
            loading,
            pendingImage,
            editingMessage,
            selectedChat,
            context,
            onRefresh,
            scope,
            uiState,
            null,
        )
    }
}
