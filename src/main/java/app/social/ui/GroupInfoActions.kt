package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns a composable instead of emitting UI, so the caller decides where the button is placed.
 * The owner (enabled) only closes the leave dialog; anyone else leaves the group.
 */
fun GroupInfoActions(
    enabled: Boolean,
    selectedState: MutableState<Boolean>,
    scope: CoroutineScope,
    groupId: String,
    onClick: () -> Unit,
    editing: MutableState<String?>
): @Composable () -> Unit = {
    if (enabled) {
        // remember keeps one action instance across recompositions, so onClick stays the same
        // object.
        @Suppress("UNCHECKED_CAST")
        val onClickAction = remember { StateUpdateAction(selectedState as MutableState<Any?>, 29) }
        TextButton(onClick = onClickAction) { Text("知道了") }
    } else {
        // Hides the dialog, then leaves; onClick runs once the server confirms.
        TextButton(onClick = {
            selectedState.value = false
            scope.launch { LeaveConvCoroutine(groupId, onClick, editing)(this) }
        }) { Text("退出") }
    }
}
