/*
 * Shows a masked single-line passcode field with an optional error line below it, both driven by
 * caller-owned states. Here passwordError is only read and cleared; whatever sets it lies outside
 * this function. Any keystroke empties the error, so a message stays visible only until the user
 * edits the field.
 */
package app.social.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 账号安全页的口令确认内容区：口令输入框 + 错误提示。
@Composable
internal fun PasswordFieldContent(password: MutableState<String>, passwordError: MutableState<String>) {
    val passwordState = password
    val passwordErrorState = passwordError
    Column {
        Text("进行敏感操作前，请输入应用锁口令。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        Spacer(Modifier.height(8.dp))
        // The password transformation masks only what is displayed, so passwordState holds the
        // plain text. KeyboardType.Password asks the input method for a password-style keyboard.
        OutlinedTextField(
            value = passwordState.value,
            // Typing clears the previous error.
            onValueChange = { passwordState.value = it; passwordErrorState.value = "" },
            modifier = Modifier.fillMaxWidth(),
            label = { ComposableLambdaHolder.appLockPasscodeLabel() },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
        )
        // A blank error, whether empty or only whitespace, hides both the spacer and the message.
        // When an error appears, the column grows by 4dp plus one text line.
        if (!passwordErrorState.value.isBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(passwordErrorState.value, color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
        }
    }
}
