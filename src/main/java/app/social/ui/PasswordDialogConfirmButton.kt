/*
 * Provides the Save button of the change-password dialog, which calls onConfirm only when both
 * fields match after trimming.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 改密对话框的「保存」按钮：验证一致后走 onConfirm。 */
@Composable
fun PasswordDialogConfirmButton(
    onConfirm: (String, String) -> Unit,
    enabled: Boolean,
    passwordState: MutableState<String>,
    confirmPasswordState: MutableState<String>,
) {
    // The values are compared trimmed but passed on as typed, so "abc " and "abc" match and
    // onConfirm receives both unchanged. If they don't match, the click does nothing.
    TextButton(        onClick = {            if (passwordState.value.trim() == confirmPasswordState.value.trim()) {                onConfirm(passwordState.value, confirmPasswordState.value)
            }
        },        enabled = enabled,    ) { Text("保存") }
}
