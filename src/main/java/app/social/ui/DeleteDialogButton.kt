package app.social.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.compose.EffectCallbacks
import app.ui.screens.StateValueCallback

@Composable
fun DeleteDialogButton(onConfirm: EffectCallbacks, enabled: Boolean, dialogState: MutableState<Boolean>) {
    // Remembered per onConfirm, so recomposition reuses the click handler until that callback
    // changes.
    TextButton(onClick = remember(onConfirm) { StateValueCallback(onConfirm, dialogState, 1) }, enabled = enabled, content = PasswordDialogLambdas.deleteButtonContent)
}
