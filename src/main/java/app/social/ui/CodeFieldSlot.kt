package app.social.ui

import androidx.compose.runtime.Composable

@Composable
fun CodeFieldSlot(
    idx: Int,
    digit: ActionInvoker,
    onValueChange: () -> Unit,
) {
    // idx and digit are passed by position, while onValueChange is passed by name.
    RecordingBar(idx, digit, onValueChange = onValueChange)
}
