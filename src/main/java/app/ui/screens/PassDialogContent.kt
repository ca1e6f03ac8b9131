/*
 * Renders a rounded surface card holding a title, a message, a single password field, an optional
 * error line and a row of cancel and confirm links. The caller's step, password, confirmPassword
 * and errorMessage holders are handed to PassInputHandler for edits and to PassConfirmAction for
 * the confirm link. Whatever those objects write into the holders shows up on the next
 * recomposition. The step value decides which holder the field shows, and together with twoStep it
 * picks the title and the confirm label.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.screens.ToolField

/**
 * Content of the passphrase dialog. With [twoStep] the passphrase is entered twice:
 * [step] 0 edits [password], step 1 edits [confirmPassword].
 */
class PassDialogContent(
    val twoStep: Boolean,
    val title: String,
    val message: String,
    val step: MutableState<Int>,
    val password: MutableState<String>,
    val confirmPassword: MutableState<String>,
    val errorMessage: MutableState<String>,
    val onCancel: () -> Unit,
    val onSubmit: (String) -> Unit
) {
    @Composable
    operator fun invoke() {
        Column(
            Modifier
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(20.dp)
        ) {
            // A fixed string replaces title only in two-step mode at step 1. In single-step mode
            // title is shown at every step.
            Text(
                if (twoStep && step.value == 1) "\u518d\u8f93\u4e00\u6b21\u786e\u8ba4" else title,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(Modifier.height(6.dp))
            Text(
                message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
                lineHeight = 16.sp
            )
            Spacer(Modifier.height(14.dp))
            // Step 0 reads password, and any other step value reads confirmPassword, whether or
            // not twoStep is set.
            val fieldValue = if (step.value == 0) password.value else confirmPassword.value
            // remember has no keys, so the handler is built once while this content stays in
            // composition. It keeps the holders it first received, even if later calls pass
            // different MutableState objects.
            val onValueChange = remember {
                PassInputHandler(
                    step,
                    password,
                    confirmPassword,
                    errorMessage,
                    0
                )
            }
            ToolField(
                fieldValue,
                onValueChange,
                Modifier.fillMaxWidth(),
                "\u53e3\u4ee4",
                keyboardType = KeyboardType.Password,
                isPassword = true
            )
            // A blank or whitespace-only message hides both the spacer and the error text, so the
            // layout only grows while an error is set.
            if (!errorMessage.value.isBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(
                    errorMessage.value,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 10.5.sp
                )
            }
            Spacer(Modifier.height(16.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                LinkText(
                    "\u53d6\u6d88",
                    MaterialTheme.colorScheme.onSurfaceVariant,
                    onCancel
                )
                Spacer(Modifier.width(16.dp))
                // One label is used at step 0 of a two-step entry and the other in every remaining
                // case. For example, when twoStep is false the label stays the same at any step.
                val confirmText = if (twoStep && step.value == 0) "\u4e0b\u4e00\u6b65" else "\u786e\u5b9a"
                val primary = MaterialTheme.colorScheme.primary
                // The action is rebuilt only when twoStep or onSubmit changes. The state holders
                // are not keys, so passing new holder objects keeps the old action and the holders
                // it captured.
                val onConfirm = remember(twoStep, onSubmit) {
                    PassConfirmAction(
                        twoStep,
                        onSubmit,
                        step,
                        password,
                        errorMessage,
                        confirmPassword
                    )
                }
                LinkText(
                    confirmText,
                    primary,
                    onConfirm
                )
            }
        }
    }
}
