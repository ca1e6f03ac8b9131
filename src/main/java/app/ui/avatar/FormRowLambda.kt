/*
 * Passes all seven arguments unchanged, in declared order, to ConfirmDialog, adding no state or
 * layout of its own.
 */
package app.ui.avatar

import androidx.compose.runtime.Composable

@Composable
fun FormRowLambda(
    title: String,
    message: String,
    confirmText: String,
    dismissText: String,
    danger: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    ConfirmDialog(title, message, confirmText, dismissText, danger, onConfirm, onDismiss)
}
