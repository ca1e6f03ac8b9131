package app.social.ui

import androidx.compose.runtime.MutableState

class ConversationLoader(
    private val conversationId: String,
    private val loadingState: MutableState<Boolean?>,
    private val errorState: MutableState<Boolean?>,
) {
    /**
     * Needs a coroutine; it only hands the id and both states to loadConversation.
     */
    suspend operator fun invoke() {
        loadConversation(conversationId, loadingState, errorState)
    }
}
