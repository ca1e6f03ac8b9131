/*
 * The handler is chosen when it is built, so isOwner is read then and not at click time. Both
 * handlers close the dialog before launching their network task.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

// Clears dialogState, then launches either the ownership transfer (isOwner) or the member removal.
fun OwnerActionLambda(
    dialogState: MutableState<JsonObject?>,
    groupId: String,
    targetId: String,
    actionError: MutableState<String?>,
    draft: MutableState<JsonObject?>,
    confirm: MutableState<List<JsonObject>>,
    scope: CoroutineScope,
    isOwner: Boolean,
): () -> Unit = if (isOwner) {
    {
        dialogState.value = null
        // The task runs in scope, so it is cancelled together with that scope, and the dialog is
        // already closed when it starts.
        scope.launch {
            TransferOwnerTask(groupId, targetId, actionError, draft, confirm).run()
        }
    }
} else {
    {
        dialogState.value = null
        scope.launch {
            // RemoveMemberCoroutine is invoked as a function that takes the launched coroutine's
            // scope.
            RemoveMemberCoroutine(groupId, targetId, actionError, draft, confirm)(this)
        }
    }
}
