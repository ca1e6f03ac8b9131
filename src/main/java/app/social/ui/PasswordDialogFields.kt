/*
 * Lays out the three masked password inputs of the change-password dialog, each writing directly
 * into its own MutableState, followed by a hint line. The confirm field marks a mismatch with the
 * new password as the user types.
 */
package app.social.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 改密对话框的输入字段区：旧密码 + 新密码 + 确认。 */
@Composable
fun PasswordDialogFields(
    passwordState: MutableState<String>,
    newPasswordState: MutableState<String>,
    confirmState: MutableState<String>,
) {
    Column {
        // Each field is single-line, and PasswordVisualTransformation draws the typed characters
        // as dots.
        OutlinedTextField(            value = passwordState.value,            onValueChange = { passwordState.value = it },            label = { Text("当前密码") },            visualTransformation = PasswordVisualTransformation(),            singleLine = true,        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(            value = newPasswordState.value,            onValueChange = { newPasswordState.value = it },            label = { Text("新密码") },            visualTransformation = PasswordVisualTransformation(),            singleLine = true,        )
        Spacer(Modifier.height(8.dp))
        // No error shows while the confirm field is blank. Otherwise the check is an exact
        // comparison, so "abc" against "abc " turns red even though the Save button's trimmed
        // check would accept it.
        OutlinedTextField(
            value = confirmState.value,            onValueChange = { confirmState.value = it },            label = { Text("确认新密码") },            visualTransformation = PasswordVisualTransformation(),            singleLine = true,            isError = confirmState.value.isNotBlank() && newPasswordState.value != confirmState.value,        )
        Spacer(Modifier.height(8.dp))
        // Tells the user that other devices sign out and the recovery code is renewed after the
        // change.
        Text(
            "改完后其他设备会自动下线，恢复码同时更新。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.5.sp,        )
    }
}
