package app.social.ui

import androidx.compose.runtime.MutableState

/**
 * Delegates to GroupScreens.loadConversation with the same key and both states.
 */
suspend fun StateSyncCoroutine(key: String, textState: MutableState<String?>, flagState: MutableState<Boolean>) {
    GroupScreens.loadConversation(key, textState, flagState)
}
