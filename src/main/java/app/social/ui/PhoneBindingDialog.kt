/*
 * Renders the body of a dialog for binding a new phone number, built entirely on state the caller
 * owns. Every field reads and writes a MutableState passed in, so the caller sees the input as it
 * is typed. The send-code button launches sendCodeCoroutine in the supplied CoroutineScope,
 * passing it the error, dial, phone, loading and step states. stepIndex then controls whether that
 * button is enabled. The change handlers are remembered without keys, so the caller must pass the
 * same MutableState instances on every recomposition.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun PhoneBindingDialog(
    currentPhone: String,
    verifyState: MutableState<Dial>,
    phoneInput: MutableState<String>,
    codeInput: MutableState<String>,
    onSubmit: CoroutineScope,
    errorText: MutableState<String>,
    loadingState: MutableState<String>,
    stepIndex: MutableState<Int>,
    passwordInput: MutableState<String>,
    confirmPasswordInput: MutableState<String>,
) {
    // verticalScroll lets the column scroll when the fields do not fit the available height.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        Text(
            text = "当前：$currentPhone",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(8.dp))
        val onDialChange = remember { { d: Dial -> verifyState.value = d } }
        val onPhoneChange = remember { { s: String -> phoneInput.value = s } }
        PhoneField(verifyState.value, onDialChange, phoneInput.value, onPhoneChange, "新手机号")
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Non-digits are dropped and at most six digits are kept.
            val onCodeChange = remember { { s: String -> codeInput.value = s.filter { it.isDigit() }.take(6) } }
            // For example, pasting "12a34567" keeps the digits 1234567, then the first six, so
            // "123456" is stored.
            OutlinedTextField(
                value = codeInput.value,
                onValueChange = onCodeChange,
                modifier = Modifier.weight(1f),
                label = { Text("验证码") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            Spacer(Modifier.width(8.dp))
            // Requesting a code is possible only while stepIndex is 0 and the phone number passes validation.
            TextButton(
                onClick = { onSubmit.launch { sendCodeCoroutine(errorText, verifyState, phoneInput, loadingState, stepIndex) } },
                enabled = stepIndex.value == 0 && validationError(phoneInput.value, verifyState.value) == null,
            ) {
                // Only the label reacts to stepIndex here. Whenever stepIndex is not 0, the
                // enabled check above keeps the button disabled, so the second label always
                // appears on an inactive button.
                Text(if (stepIndex.value == 0) "获取验证码" else "修改手机号")
            }
        }
        Spacer(Modifier.height(8.dp))
        val onPasswordChange = remember { { s: String -> passwordInput.value = s } }
        // PasswordVisualTransformation masks only what is drawn; passwordInput holds the typed
        // text unchanged.
        OutlinedTextField(
            value = passwordInput.value,
            onValueChange = onPasswordChange,
            label = { Text("登录密码") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
        )
        Spacer(Modifier.height(8.dp))
        // Every edit goes through formatCodeGroups before being stored, so the field displays that
        // function's output rather than the raw keystrokes.
        val onConfirmPasswordChange = remember { { s: String -> confirmPasswordInput.value = formatCodeGroups(s) } }
        OutlinedTextField(
            value = confirmPasswordInput.value,
            onValueChange = onConfirmPasswordChange,
            label = { Text("恢复码") },
            singleLine = true,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = "当前没有短信通道，验证码发到你的绑定邮箱。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp,
        )
        // The error line appears only when errorText holds non-whitespace text; an empty or blank
        // string shows nothing.
        if (!errorText.value.isBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(
                text = errorText.value,
                color = MaterialTheme.colorScheme.error,
                fontSize = 11.sp,
            )
        }
    }
}
