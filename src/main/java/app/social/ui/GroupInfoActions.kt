package app.social.ui

import app.ui.actions.MultiActionLambda
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/**
 * Returns a composable instead of emitting UI, so the caller decides where the button is placed.
 */
fun GroupInfoActions(
    enabled: Boolean,
    selectedState: MutableState<String>,
    scope: CoroutineScope,
    groupId: String,
    onClick: () -> Unit,
    editing: MutableState<Boolean>
): @Composable () -> Unit = {
    if (enabled) {
        // remember keeps one action instance across recompositions, so onClick stays the same
        // object.
        val onClickAction = remember { StateAction(selectedState, 29) }
        TextButton(
            onClick = onClickAction,
            content = GroupComposables.enabledActionLabel
        )
    } else {
        TextButton(
            onClick = MultiActionLambda(scope, selectedState, groupId, onClick, editing, 10),
            content = GroupComposables.actionLabel
        )
    }
}
