/*
 * Renders the confirm button of the group rename (variant 0) or announcement (variant 1) dialog:
 * it hides the dialog, then saves and reloads conversation and member state.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/** Variant 0 renames the group, any other variant publishes the announcement. */
@Composable
fun GroupInfoButtons(
    scope: CoroutineScope,
    visible: MutableState<Boolean>,
    conversationId: String,
    input: MutableState<String>,
    error: MutableState<String?>,
    conversation: MutableState<JsonObject?>,
    members: MutableState<List<JsonObject>>,
    variant: Int,
) {
    when (variant) {
        0 -> TextButton(onClick = {
            visible.value = false
            scope.launch { renameGroup(conversationId, input, error, conversation, members) }
        }) { Text("保存") }
        else -> TextButton(onClick = {
            visible.value = false
            scope.launch { PublishAnnouncementTask(conversationId, input, error, conversation, members).run() }
        }) { Text("发布") }
    }
}
