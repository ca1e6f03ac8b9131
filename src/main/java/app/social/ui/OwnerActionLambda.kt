package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Clears dialogState, then launches either the ownership transfer (isOwner) or the member removal.
fun OwnerActionLambda(
    dialogState: MutableState<String?>,
    groupId: String,
    targetId: String,
    actionError: MutableState<String?>,
    draft: MutableState<String?>,
    confirm: MutableState<String?>,
    scope: CoroutineScope,
    isOwner: Boolean,
): () -> Unit = if (isOwner) {
    {
        // Dialog closes before the task launches, so it stays closed whatever the outcome.
        dialogState.value = null
        scope.launch {
            // Positional: actionError fills the task's first state slot, draft the second, confirm
            // the third.
            TransferOwnerTask(groupId, targetId, actionError, draft, confirm).run()
        }
    }
} else {
    {
        dialogState.value = null
        scope.launch {
            RemoveMemberTask(groupId, targetId, actionError, draft, confirm).run()
        }
    }
}
