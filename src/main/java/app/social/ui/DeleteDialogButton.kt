package app.social.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun DeleteDialogButton(onConfirm: (String) -> Unit, enabled: Boolean, dialogState: MutableState<String>) {
    // Remembered per onConfirm, so recomposition reuses the click handler until that callback
    // changes. The password is read at click time.
    TextButton(onClick = remember(onConfirm) { { onConfirm(dialogState.value) } }, enabled = enabled) {
        Text("确认注销", color = MaterialTheme.colorScheme.error)
    }
}
