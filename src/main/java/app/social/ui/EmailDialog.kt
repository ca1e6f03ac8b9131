/*
 * Lays out a scrollable email form whose fields read and write caller-owned MutableState values,
 * so the caller keeps the typed email, code, password and any error. The send button launches
 * SendEmailCodeJob in the given scope. That job clears and sets errorMessage, stores the challenge
 * id and sets sendState, which this form reads back to lock the button and show the seconds left.
 */
package app.social.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun EmailDialog(
    scope: CoroutineScope,
    email: MutableState<String>,
    code: MutableState<String>,
    errorMessage: MutableState<String>,
    challengeId: MutableState<String>,
    sendState: MutableState<Int>,
    password: MutableState<String>
) {
    // The scroll state is remembered, so the scroll offset survives recomposition.
    val modifier = Modifier.verticalScroll(rememberScrollState())
    Column(modifier = modifier) {
        OutlinedTextField(
            value = email.value,
            onValueChange = { email.value = it },
            label = { Text("邮箱") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The number keyboard is only a hint to the keyboard, so any typed text still reaches
            // code.
            OutlinedTextField(
                value = code.value,
                onValueChange = { code.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("验证码") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            Spacer(Modifier.width(8.dp))
            // The button is enabled only when sendState is 0 and the email holds an "@". For
            // example, sendState 60 shows "60s" and disables it, while 0 shows the send label. The
            // launched coroutine's own scope is passed as this.
            TextButton(
                onClick = { scope.launch { SendEmailCodeJob(errorMessage, email, challengeId, sendState)(this) } },
                enabled = sendState.value == 0 && email.value.contains("@"),
            ) { Text(if (sendState.value > 0) "${sendState.value}s" else "发送", fontSize = 12.sp) }
        }
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("登录密码") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true
        )
        // The error line appears only for non-blank text, so the job clearing errorMessage at the
        // start of a send hides it.
        if (!errorMessage.value.isBlank()) {
            Spacer(Modifier.height(6.dp))
            val s = errorMessage.value
            val sp = 11.sp
            Text(s, color = MaterialTheme.colorScheme.error, fontSize = sp)
        }
    }
}
