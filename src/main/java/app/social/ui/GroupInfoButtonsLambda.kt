/*
 * Renders one group-management button, dissolve or leave, whose click is built by a shared action
 * handler that receives dialog visibility, input, error, conversation and member state.
 */
package app.social.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.screens.ActionClickHandler
import kotlinx.coroutines.CoroutineScope

/** Variant 0 uses click action 2, any other variant uses click action 3. */
@Composable
private fun GroupInfoButtons(
    scope: CoroutineScope,
    visible: MutableState<Boolean>,
    conversationId: String,
    input: MutableState<String>,
    error: MutableState<String>,
    conversation: MutableState<Conversation?>,
    members: MutableState<List<ConversationMember>>,
    variant: Int,
) {
    when (variant) {
        // Dissolve uses the theme's error colour; leave keeps the default text colour.
        0 -> TextButton(
            onClick = ActionClickHandler(scope, visible, conversationId, input, error, conversation, members, 2),
        ) { Text("解散群聊", color = MaterialTheme.colorScheme.error) }
        else -> TextButton(
            onClick = ActionClickHandler(scope, visible, conversationId, input, error, conversation, members, 3),
        ) { Text("退出群聊") }
    }
}
